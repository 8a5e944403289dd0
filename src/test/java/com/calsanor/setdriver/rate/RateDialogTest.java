/*
 * Tests RateManager's rating prompt and RateDialog's three buttons, all keeping state in
 * per-profile settings. showRate counts its calls in "pref_rate_count0" and shows the dialog,
 * tagged "rate", on the sixth. startRateDialog shows it at once. The helpers find the dialog by
 * its tag and answer it with a star count and a button.
 */
package com.calsanor.setdriver.rate;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Orders.OrdersTestUtil;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.managers.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    @Test
    public void sixthOrderAsksAndLaterCountsAgain() {
        MenuScreen menu = OrdersTestUtil.open("RATE1");
        // Five calls only count; the sixth shows the dialog.
        for (int i = 0; i < 5; i++) RateManager.showRate(menu);
        idle();
        assertNull(dialog(menu));
        RateManager.showRate(menu);
        idle();
        answer(menu, R.id.buttonLater, 5);
        // "Later" resets the counter to 0, so the very next call shows nothing.
        assertEquals(0, SettingManager.get("pref_rate_count0", 0));
        RateManager.showRate(menu);
        idle();
        assertNull(dialog(menu));
    }

    @Test
    public void yesHighOpensStoreLowMailsAndNoStops() {
        MenuScreen menu = OrdersTestUtil.open("RATE2");
        // Shows the dialog directly, without counting.
        RateManager.startRateDialog(menu, true);
        idle();
        answer(menu, R.id.buttonYes, 5);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=set_names.setdriver"));
        assertTrue(SettingManager.get("pref_rate_never_show0", false));
        // Five stars with "Yes" open the store page, stop future prompts and store the value 4.
        assertEquals(4, SettingManager.get("pref_rate_value0", -1));

        RateManager.startRateDialog(menu, true);
        idle();
        answer(menu, R.id.buttonYes, 1);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // One star with "Yes" opens a mail chooser whose text contains the rating "1 из 5".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1 из 5"));

        SettingManager.set("pref_rate_never_show0", false);
        // Never-show is cleared and the counter is driven to its sixth call, bringing the dialog
        // back.
        for (int i = 0; i < 6; i++) RateManager.showRate(menu);
        idle();
        answer(menu, R.id.buttonNo, 5);
        assertTrue(SettingManager.get("pref_rate_never_show0", false));
        RateManager.showRate(menu);
        idle();
        assertNull(dialog(menu));
        // After "No", later calls neither show the dialog nor start any activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    static RateDialog dialog(MenuScreen menu) {
        return (RateDialog) menu.getSupportFragmentManager().findFragmentByTag("rate");
    }

    static void answer(MenuScreen menu, int button, int stars) {
        ((RatingBar) dialog(menu).requireView().findViewById(R.id.rating)).setRating(stars);
        dialog(menu).requireView().findViewById(button).performClick();
        idle();
    }
}
