/*
 * Checks the paging state of ScreenWithList through the fields of OrdersList, with pages of 30
 * orders. page holds the next page to ask for. hasNext turns false after a short page, and inLoad
 * makes repeated requests do nothing while one is running. A pull to refresh starts again from
 * page 1, and an answer that arrives for an earlier request is dropped.
 */
package com.calsanor.setdriver.Utils.fragments;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.Orders.OrdersTestUtil;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.TestUtil;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** ScreenWithList's paging rules, seen through OrdersList. */
@RunWith(RobolectricTestRunner.class)
public class ScreenWithListTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void pageHasNextAndInLoad() throws Exception {
        OrdersTestUtil.profile("PAGE1");
        // 61 orders make two full pages of 30 and a third page of 1.
        OrdersTestUtil.createOrders(61);
        OrdersList list = (OrdersList) OrdersTestUtil.open("PAGE1").getVisibleFragment();
        TestUtil.await(() -> !list.inLoad);
        // After the first load, page has moved on to 2 and more pages are expected.
        assertEquals(2, list.page);
        assertTrue(list.hasNext);

        list.makeRequest();
        assertTrue(list.inLoad);
        // This second call comes while inLoad is still true. Only one page is added, since the
        // count reaches 60 and not 90.
        list.makeRequest();
        TestUtil.await(() -> !list.inLoad);
        assertEquals(3, list.page);
        assertEquals(60, list.recycler.getAdapter().getItemCount());

        list.makeRequest();
        TestUtil.await(() -> !list.inLoad);
        // The third page brings back 1 order, fewer than 30, so hasNext turns false and page stays
        // at 3.
        assertFalse(list.hasNext);
        assertEquals(3, list.page);
        assertEquals(61, list.recycler.getAdapter().getItemCount());
        // With hasNext false, makeRequest starts nothing and inLoad stays false.
        list.makeRequest();
        assertFalse(list.inLoad);

        // onRefresh resets page to 1 and hasNext to true at once, before any answer. The list then
        // holds page 1's 30 orders.
        list.onRefresh(null);
        assertEquals(1, list.page);
        assertTrue(list.hasNext);
        TestUtil.await(() -> !list.inLoad);
        assertEquals(30, list.recycler.getAdapter().getItemCount());
    }

    /** A pull while page 2 loads: page 2's answer, come first, is dropped; the list is page 1's. */
    @Test
    public void reloadDropsAnswerOfEarlierRequest() throws Exception {
        OrdersTestUtil.profile("PAGE2");
        OrdersTestUtil.createOrders(31);
        OrdersList list = (OrdersList) OrdersTestUtil.open("PAGE2").getVisibleFragment();
        TestUtil.await(() -> !list.inLoad);
        list.makeRequest();
        // Sleeps in steps of 10 ms, at most 500 times, until something is queued on the main
        // looper. Page 2's answer has then arrived but not yet been handled when the refresh
        // starts.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        list.onRefresh(null);
        TestUtil.await(() -> !list.inLoad);
        // Had page 2's answer been taken, the list would hold 31 orders with hasNext false.
        assertTrue(list.hasNext);
        assertEquals(30, list.recycler.getAdapter().getItemCount());
    }

    @Test
    public void badAnswerClearsInLoadAndKeepsPage() {
        // A profile with only id 2 set. The answer the test then expects is rejected with the
        // error toast.
        DataManager.setProfile(new Gson().fromJson("{\"id\":2}", CarProfile.class));
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        idle();
        OrdersList list = (OrdersList) menu.getVisibleFragment();
        TestUtil.await(() -> !list.inLoad);
        // A failed answer leaves page at 1 and hasNext true, so the next request asks for the same
        // page again.
        assertEquals(1, list.page);
        assertTrue(list.hasNext);
        assertEquals(menu.getString(R.string.toast_error_answer), ShadowToast.getTextOfLatestToast());
    }
}
