/*
 * Checks how OAIDHelper.oaidGet chooses the device id that ends up in YFYSDK's miit object. The
 * tests set MdidSdkHelper.oaid as the value the helper library reports and read the result inside
 * the callback. tearDown clears both the helper value and miit so each test starts with none. One
 * test shows the helper's id being saved to preferences and still answering later when no source
 * has one. The other shows that an id derived from ANDROID_ID wins when the device has one.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.oaid.OAIDHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    private static final String OAID = "5f1e2d3c-4b5a-4968-8776-655443322110";

    @After
    public void tearDown() {
        MdidSdkHelper.oaid = null;
        YFYSDK.getInstance().setMiit(null);
        GameHarness.stop();
    }

    @Test
    public void theOaidComesFromMsaWhenTheDeviceServiceHasNoneAndIsKeptForNextTime() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        // The callback is a lambda, so it writes its result into a one-element array.
        String[] seen = new String[1];
        MdidSdkHelper.oaid = OAID;
        OAIDHelper.oaidGet(game, () -> seen[0] = YFYSDK.getInstance().getMiit().getOaid());
        assertEquals(OAID, seen[0]);
        SharedPreferences kept = game.getSharedPreferences("oaid25_plugin_sp_file", Context.MODE_PRIVATE);
        // The id is saved asynchronously, so the preference is polled rather than read once.
        assertTrue(GameHarness.waitUntil(() -> OAID.equals(kept.getString("sp_oaid_special_key", ""))));

        // Next start: the kept id answers although no service has one now.
        YFYSDK.getInstance().setMiit(null);
        MdidSdkHelper.oaid = null;
        seen[0] = null;
        OAIDHelper.oaidGet(game, () -> seen[0] = YFYSDK.getInstance().getMiit().getOaid());
        assertEquals(OAID, seen[0]);
    }

    @Test
    public void theDeviceServiceAnswersFirstWhenThePhoneHasIt() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MdidSdkHelper.oaid = OAID;
        String[] seen = new String[1];
        OAIDHelper.oaidGet(game, () -> seen[0] = YFYSDK.getInstance().getMiit().getOaid());
        // The expected value is the name-based UUID of "oaid:" plus the ANDROID_ID. Matching it
        // shows the device path was taken even though the helper also had an id.
        assertEquals(UUID.nameUUIDFromBytes("oaid:a1b2c3".getBytes(StandardCharsets.UTF_8)).toString(), seen[0]);
    }
}
