/*
 * Checks how MenuScreen starts and how it hosts fragments. With no profile, it finishes and moves
 * on to StartScreen. With a profile, it stacks fragments given to activateFragment and links each
 * to the one before it and to the activity. Back goes to the visible fragment first, and the
 * activity finishes only when that fragment does not consume it. Screen is a minimal
 * FragmentWithProgress that counts back presses and answers them with a preset flag.
 */
package com.calsanor.setdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    @Test
    public void withoutProfileGoesBackToStart() {
        MenuScreen screen = Robolectric.buildActivity(MenuScreen.class).setup().get();
        assertTrue(screen.isFinishing());
        // CoreTestUtil.next reports the activity that the finishing screen started next.
        assertEquals(".Activity.StartScreen", CoreTestUtil.next(screen));
    }

    /**
     * backs counts onBackPressed calls, and handles is the value returned to MenuScreen, so a test
     * chooses whether the fragment consumes back.
     */
    public static class Screen extends FragmentWithProgress {
        int backs;
        boolean handles;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        public boolean onBackPressed() {
            backs++;
            return handles;
        }
    }

    @Test
    public void hostsFragmentsAndBackGoesToTheVisibleOneFirst() {
        DataManager.setProfile(CoreTestUtil.profile(1, "VIN1", "Audi"));
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        Screen first = new Screen();
        first.handles = true;
        menu.activateFragment(first);
        // The fragment transaction is only committed once the main looper runs, so showBar before
        // this would act on a fragment that is not yet attached.
        shadowOf(Looper.getMainLooper()).idle();
        first.showBar();
        assertTrue(first.isShowBar());
        // first consumes back, so it is called once and the activity keeps running.
        menu.onBackPressed();
        assertEquals(1, first.backs);
        assertFalse(menu.isFinishing());

        Screen second = new Screen();
        menu.activateFragment(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, menu.getVisibleFragment());
        assertSame(first, second.getPrevFragment());
        assertSame(menu, second.getActivator());
        menu.onBackPressed();
        assertEquals(1, second.backs);
        // second returns false, and the activity finishes instead of going back to first, although
        // first is still its previous fragment.
        assertTrue(menu.isFinishing());
    }
}
