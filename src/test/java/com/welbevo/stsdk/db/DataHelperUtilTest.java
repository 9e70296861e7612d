/*
 * Robolectric test of DataHelperUtil's saved-account store: it writes two accounts, checks their
 * order and a token lookup, deletes one, and checks where the database file lies.
 */
package com.welbevo.stsdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperUtilTest {

    @Test
    public void savedAccountsAreListedNewestFirstAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataHelperUtil store = new DataHelperUtil(context);
        store.isAuthorize();
        store.writeUserToDB("1001", "alice", "tok-a", "1", "alice", "pw", "a@example.com");
        // The pause gives the second write a later time, so the newest-first order is not left to
        // two equal timestamps.
        Thread.sleep(5);
        // updateUserToDB on an unknown uid adds a row, as the count of two shows.
        store.updateUserToDB("1002", "bob", "tok-b", "1", "bob", "pw", "");

        List<DBUserBean> users = store.selectAll();
        assertEquals(2, users.size());
        assertEquals("bob", users.get(0).getPassport());
        assertEquals("alice", users.get(1).getPassport());
        assertEquals("alice", store.queryPassportByToken("tok-a"));

        // Deletion is by uid; only uid 1001 remains.
        store.delete("1002");
        users = store.selectAll();
        assertEquals(1, users.size());
        assertEquals("1001", users.get(0).getUid());
        // The database lives in the folder named by the packaged string resource sdk_db.
        assertTrue(new File(context.getFilesDir(), "stsdk/database/SDKData.db").exists());
        store.close();
    }
}
