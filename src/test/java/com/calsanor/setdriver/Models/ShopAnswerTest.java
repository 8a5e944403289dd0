/*
 * Builds ShopAnswer objects from JSON with Gson and checks the results of its accessors. offers
 * writes an answers array in which each entry's price and time are equal, so one list drives both
 * the price and the time checks.
 */
package com.calsanor.setdriver.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ShopAnswer's rules: lowest price and time, hidden phones, opening hours. */
@RunWith(RobolectricTestRunner.class)
public class ShopAnswerTest {

    static ShopAnswer shop(String json) {
        return new Gson().fromJson(json, ShopAnswer.class);
    }

    /**
     * b starts as "[", so the length check adds a comma before every entry except the first; for
     * example, offers(5, 0, 3) yields three objects with price and time 5.0, 0.0 and 3.0.
     */
    static String offers(float... values) {
        StringBuilder b = new StringBuilder("[");
        for (float v : values)
            b.append(b.length() > 1 ? "," : "").append("{\"price\":").append(v).append(",\"time\":").append(v).append(",\"currency\":\"р\",\"call\":{}}");
        return b.append("]").toString();
    }

    @Test
    public void priceAndTimeTakeLowestButZeroIsUnset() {
        // The lowest of 5, 0 and 3 that is not zero is 3; the 0 is treated as not set.
        assertEquals(3f, shop("{\"answers\":" + offers(5, 0, 3) + "}").getPrice(), 0);
        assertEquals(2f, shop("{\"answers\":" + offers(4, 0, 2) + "}").getTime(), 0);
        // With 0 and 6, only 6 counts; with no answers key at all, the result is 0.
        assertEquals(6f, shop("{\"answers\":" + offers(0, 6) + "}").getPrice(), 0);
        assertEquals(0f, shop("{}").getPrice(), 0);
        assertEquals(App.getPrice(0) + " р", shop("{\"answers\":" + offers(5, 0, 3) + "}").getPriceAnswer());
        // An empty answers list gives an empty string rather than a price with a currency.
        assertEquals("", shop("{\"answers\":[]}").getPriceAnswer());
    }

    @Test
    public void phonesHiddenUntilOrderOrBooking() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ShopAnswer open = shop("{\"call_phones\":[\"+79161234567\",\"12\"],\"answers\":" + offers(5) + "}");
        // The long number is cut to its first three characters plus the hiding text, while the
        // short "12" passes unchanged; getPhonesS still returns the full number.
        assertEquals("+79" + activity.getString(R.string.ui_hide_phone), open.getPhonesShower(activity).get(0).toString());
        assertEquals("12", open.getPhonesShower(activity).get(1).toString());
        assertEquals("+79161234567", open.getPhonesS().get(0).toString());
        assertFalse(open.canShowContacts());
        // Adding a booking makes contacts showable; an answer that carries an order field does the
        // same without a booking.
        open.setBooking(new com.calsanor.setdriver.answersList.Booking());
        assertTrue(open.canShowContacts());
        ShopAnswer ordered = shop("{\"answers\":[{\"price\":5,\"order\":7,\"call\":{}}]}");
        assertTrue(ordered.canShowContacts());
        assertTrue(shop("{}").getPhones().isEmpty());
    }

    @Test
    public void goodTimeWithinWholeHoursOfWorkingDays() {
        // Day 2 is a working day, day 1 has the same hours but is marked as a holiday, and day 3
        // has no entry.
        ShopAnswer s = shop("{\"schedule\":[{\"day_week\":2,\"start\":32400,\"end\":64800,\"holiday\":0},"
                + "{\"day_week\":1,\"start\":32400,\"end\":64800,\"holiday\":1}]}");
        assertTrue(s.isGoodTime(2, 9));
        assertTrue(s.isGoodTime(2, 17));
        // Hour 18 is rejected while 17 is accepted, so the closing hour itself is outside the
        // window; 8 is before opening.
        assertFalse(s.isGoodTime(2, 18));
        assertFalse(s.isGoodTime(2, 8));
        // A holiday day is rejected even inside its hours, and a day with no schedule entry is
        // rejected too.
        assertFalse(s.isGoodTime(1, 12));
        assertFalse(s.isGoodTime(3, 12));
    }
}
