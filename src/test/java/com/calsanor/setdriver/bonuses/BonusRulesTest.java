/*
 * Checks rules of the bonus and purchase models on objects parsed by Gson from JSON fragments.
 * They cover the cost, delivery price and status of a placed order, the opening hours in a
 * schedule, and the bounding box around bonus locations. An empty fragment gives an object with
 * every field left at its default.
 */
package com.calsanor.setdriver.bonuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.PlacedOrderItem;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.calsanor.setdriver.bonuses.one.ScheduleDay;
import com.google.gson.Gson;
import com.yandex.mapkit.geometry.BoundingBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules under the bonus and purchase screens. */
@RunWith(RobolectricTestRunner.class)
public class BonusRulesTest {
    static <T> T json(String json, Class<T> type) {
        // Wraps the fragment in braces, so "" parses as {}.
        return new Gson().fromJson("{" + json + "}", type);
    }

    static PlacedOrderItem order(String json) {
        return json(json, PlacedOrderItem.class);
    }

    @Test
    public void orderCostUsesDiscountExactSumsFirstCurrency() {
        // The cost is 3 × 0.1 = 0.3, using disc_price rather than price 5. The row with quantity 0
        // adds nothing, and the currency comes from the first item. "0.3" rather than
        // 0.30000000000000004 shows the sum is exact. An empty order costs 0 in BYN.
        assertEquals("0.3 USD", order("\"items\":[{\"quantity\":3,\"price\":5,\"disc_price\":0.1,\"currency\":\"USD\"},"
                + "{\"quantity\":0,\"price\":9,\"currency\":\"BYN\"}]").getFullCost());
        assertEquals("0 BYN", order("").getFullCost());
        assertEquals(0, order("").getCount());
    }

    @Test
    public void deliveryTiersHaveExclusiveUpperBounds() {
        // Each tier's upper bound is exclusive: under 30 costs 5, 30 to under 60 costs 4, 60 to
        // under 100 costs 3, and 100 to under 130 costs 2. For example, 29.99 costs 5 and 30 costs
        // 4.
        double[] totals = {29.99, 30, 59.99, 60, 99.99, 100, 129.99};
        int[] byn = {5, 4, 4, 3, 3, 2, 2};
        for (int i = 0; i < totals.length; i++)
            assertEquals("Заказ с доставкой за " + byn[i] + " BYN", order("\"items\":[{\"quantity\":1,\"price\":" + totals[i] + "}]").getDeliveryCost());
        // At 2 × 65 = 130, delivery is free.
        assertEquals("Заказ с бесплатной доставкой", order("\"items\":[{\"quantity\":2,\"price\":65}]").getDeliveryCost());
    }

    @Test
    public void orderStatusesAndDates() {
        assertEquals("Проверяется специалистом", order("\"status\":\"new\"").getStatus());
        assertEquals("Заказ выдан", order("\"status\":\"issued\"").getStatus());
        assertTrue(order("\"status\":\"issued\"").isGetted());
        assertTrue(order("\"status\":\"canceled\"").isCanceled());
        // "lost" shows the cancelled text, yet only "canceled" makes isCanceled true.
        assertEquals("Заказ отменен", order("\"status\":\"lost\"").getStatus());
        assertFalse(order("\"status\":\"lost\"").isCanceled());
        // The short form keeps only the day part of the date. A text that is not a date is
        // returned as it is.
        assertEquals("На: 31.12.2025", order("\"date\":\"2025-12-31 23:59\"").getBeautifulDateMin());
        assertEquals("вчера", order("\"date\":\"вчера\"").getBeautifulDate());
    }

    @Test
    public void scheduleTodayAndHours() {
        // start and end count seconds from midnight: 32400 is 9:00 and 64800 is 18:00. monday is
        // set to a Monday, and day_week 2 matches it while 3 does not.
        String day = "\"day_week\":2,\"start\":32400,\"end\":64800";
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.DECEMBER, 14);
        assertTrue(json(day, ScheduleDay.class).isToday(monday));
        assertFalse(json("\"day_week\":3", ScheduleDay.class).isToday(monday));
        ShopAnswer shop = json("\"schedule\":[{" + day + "},{\"day_week\":7,\"start\":32400,\"end\":64800,\"holiday\":1}]", ShopAnswer.class);
        // Hour 8 is before the start and hour 18 is outside, so the end hour is exclusive. Day 7
        // is a holiday and gives false even at noon within its hours.
        assertFalse(shop.isGoodTime(2, 8));
        assertTrue(shop.isGoodTime(2, 9));
        assertTrue(shop.isGoodTime(2, 17));
        assertFalse(shop.isGoodTime(2, 18));
        assertFalse(shop.isGoodTime(7, 12));
    }

    @Test
    public void boundingBoxSpansEveryLocationOfEveryBonus() {
        // The second bonus has no locations and adds nothing. The box spans the least and greatest
        // latitude and longitude across every location of the others, which are given as strings.
        BoundingBox box = Utils.INSTANCE.generateBoundingBoxBonus(new ArrayList<>(Arrays.asList(
                json("\"locations\":[{\"latitude\":\"53.9\",\"longitude\":\"27.7\"},{\"latitude\":\"54.1\",\"longitude\":\"27.5\"}]", Bonus.class),
                json("", Bonus.class),
                json("\"locations\":[{\"latitude\":\"52.1\",\"longitude\":\"23.7\"}]", Bonus.class))));
        assertEquals(52.1, box.getSouthWest().getLatitude(), 0);
        assertEquals(23.7, box.getSouthWest().getLongitude(), 0);
        assertEquals(54.1, box.getNorthEast().getLatitude(), 0);
        assertEquals(27.7, box.getNorthEast().getLongitude(), 0);
        box = Utils.INSTANCE.generateBoundingBoxBonus(new ArrayList<>(Arrays.asList(json("", Bonus.class))));
        // With only a bonus that has no locations, the box corners stay at zero.
        assertEquals(0, box.getNorthEast().getLatitude(), 0);
    }
}
