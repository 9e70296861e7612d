/*
 * Robolectric tests of Utils' slice case changes and clipboard paste; tearDown stops GameHarness,
 * which only the paste test starts.
 */
package com.welbevo.stsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.GameHarness;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() {
        GameHarness.stop();
    }

    @Test
    public void caseChangesTouchOnlyTheGivenSlice() {
        // Only the slice from 2 to 3, end exclusive, changes: "ABA" becomes "ABa"; in "(a" the
        // slice covers only "(", so "a" stays lowercase.
        assertEquals("ABa", Utils.toLowerCase("ABA", 2, 3));
        assertEquals("(a", Utils.toUpperCase("(a", 0, 1));
    }

    @Test
    public void pasteFromAnEmptyClipboardGivesEmptyText() throws Exception {
        GameHarness.start();
        // An empty clipboard gives "", not null.
        assertEquals("", Utils.paste());
    }
}
