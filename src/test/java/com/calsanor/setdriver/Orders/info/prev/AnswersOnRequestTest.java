/*
 * Checks AnswersOnRequest for an order made by ShopTestUtil.order. It lists the order's two shop
 * answers with title, price, time and message count. A push for one answer marks only that row as
 * new. A tapped row opens ShopScreen, and back returns to the same list fragment. The map menu
 * item shows MapShopAnswers, where tapping a shop placemark opens that shop.
 */
package com.calsanor.setdriver.Orders.info.prev;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanor.setdriver.Activity.MapShopAnswers;
import com.calsanor.setdriver.App;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Orders.OrdersTestUtil;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Shop.ShopScreen;
import com.calsanor.setdriver.Shop.ShopTestUtil;
import com.calsanor.setdriver.TestUtil;

import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.PlacemarkMapObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnswersOnRequestTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void listsAnswersMarksPushedShopOpensShopAndMap() throws Exception {
        OrdersTestUtil.profile("ANS1");
        Request order = ShopTestUtil.order(0);
        MenuScreen menu = OrdersTestUtil.open("ANS1");
        AnswersOnRequest answers = new AnswersOnRequest().setOrderBorder(order, 0);
        menu.activateFragment(answers);
        idle();
        ListView list = menu.findViewById(R.id.list);
        // The adapter is set only after the answers load, so the test waits for it before counting
        // rows.
        TestUtil.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // current data.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Автосервис «Мотор»", text(first, R.id.textTitle));
        assertEquals(App.getPrice(900) + " руб.", text(first, R.id.textPrice));
        assertEquals("Срок: " + App.getPrice(0.5) + " дн.", text(first, R.id.textTime));
        assertEquals("Сообщений: 0", text(first, R.id.textMessages));

        ShopTestUtil.push(menu, 1, order.getId(), 2, null, null);
        // Only the answer at position 1 gets the new mark after the push; row 0 stays GONE.
        TestUtil.await(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.textNew).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.textNew).getVisibility());

        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(menu.getVisibleFragment() instanceof ShopScreen);
        // Row 1 opens the second shop, whose title differs from row 0's.
        assertEquals("СТО «Колесо»", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        menu.onBackPressed();
        idle();
        // Back returns to the same AnswersOnRequest instance rather than a new one.
        assertSame(answers, menu.getVisibleFragment());

        answers.onOptionsItemSelected(new RoboMenuItem(R.id.map));
        idle();
        assertTrue(menu.getVisibleFragment() instanceof MapShopAnswers);
        Map map = ((MMap) menu.getSupportFragmentManager().findFragmentById(R.id.mapContainer)).mapView.getMap();
        idle();
        List<MapObject> shops = new ArrayList<>();
        // Only placemarks whose user data is a ShopAnswer are counted; any other object on the map
        // is left out.
        for (MapObject o : map.getMapObjects().getObjects()) if (o.getUserData() instanceof ShopAnswer) shops.add(o);
        assertEquals(2, shops.size());
        map.tap((PlacemarkMapObject) shops.get(0));
        idle();
        // Tapping the first shop's placemark opens that shop, the same one as list row 0.
        assertEquals("Автосервис «Мотор»", ((TextView) menu.findViewById(R.id.title)).getText().toString());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
