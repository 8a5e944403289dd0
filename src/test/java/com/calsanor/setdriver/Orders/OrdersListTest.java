/*
 * Checks the orders list in MenuScreen against StubServer. It pages in 30 rows at a time, loads
 * the rest when scrolled to the end, reloads only the first page on pull-to-refresh, and opens
 * AnswersOnRequest for a tapped row. pull makes the touch gesture that SwipyRefreshLayout takes as
 * a pull.
 */
package com.calsanor.setdriver.Orders;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.CreateOrder.fragments.CreateSto;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Orders.info.prev.AnswersOnRequest;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void pagesRefreshesAndOpensAnswers() throws Exception {
        OrdersTestUtil.profile("LIST1");
        // 35 orders are five more than one page of 30, so a second page is needed to see them all.
        int newest = OrdersTestUtil.createOrders(35);
        MenuScreen menu = OrdersTestUtil.open("LIST1");
        assertTrue(menu.getVisibleFragment() instanceof OrdersList);
        RecyclerView list = menu.findViewById(R.id.list);
        TestUtil.await(() -> list.getAdapter().getItemCount() == 30);

        // Scrolling to the last loaded row, 29, makes the list fetch the next page, which brings
        // the count to 35.
        list.scrollToPosition(29);
        idle();
        TestUtil.await(() -> list.getAdapter().getItemCount() == 35);

        list.scrollToPosition(0);
        idle();
        pull(menu.findViewById(R.id.swipyrefreshlayout));
        // Refresh from the top replaces the list with page one, so the count drops back from 35 to
        // 30.
        TestUtil.await(() -> list.getAdapter().getItemCount() == 30);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Row 0 holds the last created order, so the list is newest first.
        assertEquals(newest, ((AnswersOnRequest) menu.getVisibleFragment()).request.getId());
    }

    @Test
    public void offersNewOrder() {
        MenuScreen menu = OrdersTestUtil.open("LIST2");
        menu.findViewById(R.id.newOrder).performClick();
        idle();
        assertTrue(menu.getVisibleFragment() instanceof CreateSto);
    }

    /**
     * All three events share one timestamp at x 100; the finger goes down at y 10 and moves and
     * lifts at y 300, a 290-pixel downward drag.
     */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }
}
