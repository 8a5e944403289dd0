/*
 * Checks that NewCarProfileManager keys profiles by id: unknown ids have position -1, and adding
 * an id that is already present replaces that entry in place.
 */
package com.calsanor.setdriver.Models.Profile;

import static com.calsanor.setdriver.CoreTestUtil.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewCarProfileManagerTest {

    @Test
    public void positionsAndUpdates() {
        NewCarProfileManager manager = NewCarProfileManager.getManager();
        assertTrue(manager.noProfiles());
        assertEquals(-1, manager.getPosition(5));
        manager.addOrUpdate(profile(5, "A", "Audi"));
        manager.addOrUpdate(profile(6, "B", "BMW"));
        assertEquals(1, manager.getPosition(6));
        // Same id 5 with a new brand: the list stays at two and id 5 keeps position 0, so the
        // entry is replaced, not appended.
        manager.addOrUpdate(profile(5, "A", "Lada"));
        assertEquals(2, manager.getList().size());
        assertEquals(0, manager.getPosition(5));
        // The title now shows the new brand, which shows the stored profile object itself was
        // swapped.
        assertEquals("Lada 2011", manager.getList().get(0).getTitle());
        assertFalse(manager.noProfiles());
    }
}
