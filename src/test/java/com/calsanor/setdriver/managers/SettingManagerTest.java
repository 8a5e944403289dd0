/*
 * Checks SettingManager's typed round trip for booleans, ints and strings, that an absent key
 * yields the given default, and that a long stored value reads back through an int default.
 */
package com.calsanor.setdriver.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Test
    public void readsBackWhatItStored() {
        SettingManager.set("b", true);
        SettingManager.set("i", 3);
        SettingManager.set("s", "x");
        assertTrue(SettingManager.get("b", false));
        assertEquals(3, SettingManager.get("i", 0));
        assertEquals("x", SettingManager.get("s", ""));
        // An absent key returns the default, here -1.
        assertEquals(-1, SettingManager.get("none", -1));
    }

    @Test
    public void longStoredIsReadAsInt() {
        // RateManager's counter: stored as a long, read with an int default.
        SettingManager.set("pref_rate_count0", 6L);
        assertEquals(6, SettingManager.get("pref_rate_count0", 0));
    }
}
