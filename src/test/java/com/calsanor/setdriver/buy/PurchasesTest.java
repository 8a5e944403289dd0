/*
 * Covers the delivery-point picker AddDot on a MapKit map, and the display of a placed shop order.
 * Each test starts the stub server and takes a logged-in menu from BonusesTest.menu. deliveryPoint
 * moves AddDot through its search states: preset point, a map tap, radius changes, a city change,
 * a point tap and confirmation back to the purchase screen. placedOrder reads an order from the
 * API and checks its formatted fields, its row adapter and its image adapter.
 */
package com.calsanor.setdriver.buy;

import static com.calsanor.setdriver.bonuses.BonusesTest.idle;
import static com.calsanor.setdriver.bonuses.BonusesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.BasketItem;
import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.PlacedOrderItem;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Orders.info.newest.ShopItemOrderAdapter;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.TestUtil;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.Utils.ui.MSpinner;
import com.calsanor.setdriver.bonuses.BonusesTest;
import com.calsanor.setdriver.bonuses.one.BonusScreen;
import com.calsanor.setdriver.buy.delivery.dot.AddDot;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stub.StubServer;

/** The purchase jobs: a delivery point, a placed order. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    MenuScreen menu;

    @Before
    public void open() {
        StubServer.start();
        menu = BonusesTest.menu();
    }

    /**
     * Placemarks whose user data is a ShopAnswer, cast to PlacemarkMapObject so they can be
     * tapped.
     */
    static List<PlacemarkMapObject> dots(Map map) {
        return map.getMapObjects().getObjects().stream().filter(o -> o.getUserData() instanceof ShopAnswer)
                .map(o -> (PlacemarkMapObject) o).collect(Collectors.toList());
    }

    /**
     * True only when AddDot has no request pending and the shop ids on the map equal the given ids
     * in that order; under await it keeps polling while a search runs.
     */
    static boolean found(AddDot addDot, Map map, Integer... ids) {
        return addDot.getStatus() == AddDot.STATUS_NO_REQUEST && List.of(ids).equals(
                dots(map).stream().map(o -> ((ShopAnswer) o.getUserData()).getId()).collect(Collectors.toList()));
    }

    @Test
    public void deliveryPoint() {
        FragmentWithProgress purchase = menu.getVisibleFragment();
        AddDot addDot = new AddDot();
        addDot.setLocation(new LatLng(53.9, 27.56));
        // The chain is AddDot, then a BonusScreen, then the purchase, so confirming goes back two
        // screens to the purchase.
        addDot.setPrevFragment(new BonusScreen().setPrevFragment(purchase));
        menu.activateFragment(addDot);
        idle();
        View root = addDot.requireView();
        Map map = ((MapView) root.findViewById(R.id.mapView)).getMap();
        // the preset point, then the profile's city (Минск): the points within 25 km
        TestUtil.await(() -> found(addDot, map, 101, 102, 103));
        System.gc(); // MapKit holds the map's listeners weakly
        map.tap(new Point(53.9, 27.56)); // a point picked on the map: its shops asked for
        // The tap switches the status to STATUS_MAKE_REQUEST at once, before any answer arrives.
        assertEquals(AddDot.STATUS_MAKE_REQUEST, addDot.getStatus());

        SeekBar seekBar = root.findViewById(R.id.seekBar);
        // The radius is progress plus one: progress 24 gives 25 km, and progress 4 below gives 5
        // km.
        assertEquals(24, seekBar.getProgress()); // radius 25
        seekBar.setProgress(9); // moved twice while searching: the last radius is searched
        seekBar.setProgress(4);
        // Within 5 km only shop 101 remains.
        TestUtil.await(() -> found(addDot, map, 101));
        assertTrue(text(root, R.id.textRadius).endsWith(" 5 км"));

        ((MSpinner) root.findViewById(R.id.cityType)).setSelection("Брест");
        // Picking another city searches there, leaving only shop 104.
        TestUtil.await(() -> found(addDot, map, 104));
        // The camera moves to the chosen city's latitude.
        assertEquals(52.097622, map.getCameraPosition().getTarget().getLatitude(), 1e-9);

        map.tap(dots(map).get(0)); // the point shown, today's line bold
        assertEquals("Пункт выдачи «Брест»", text(root, R.id.shopTitle));
        Spanned schedule = (Spanned) ((TextView) root.findViewById(R.id.schedule)).getText();
        StyleSpan bold = schedule.getSpans(0, schedule.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The single bold span covers today's line of the schedule, which ends with its hours.
        assertTrue(schedule.subSequence(schedule.getSpanStart(bold), schedule.getSpanEnd(bold)).toString().endsWith(" - 09:00-18:00"));

        root.findViewById(R.id.deliveryButton).performClick(); // joins the purchase; two screens back
        idle();
        assertEquals(purchase, menu.getVisibleFragment());
        // Shop 104 is now registered for delivery.
        assertTrue(PurchaseAdditionalManager.isDelivery(104));
        // Leaving AddDot leaves no location-update listener registered.
        assertTrue(shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placedOrder() throws Exception {
        PlacedOrderItem order = API.get().getPlacedOrders(1).execute().body().get(0);
        assertEquals("Фильтр масляный 2 шт.\nСвеча зажигания 1 шт.", order.getText());
        assertEquals("28 BYN", order.getFullCost());
        assertEquals("Заказ с доставкой за 5 BYN", order.getDeliveryCost());
        assertEquals("Заказ подтвержден", order.getStatus());
        assertEquals("На: 05.03.2026", order.getBeautifulDate());

        BasketItem[] told = {null};
        ShopItemOrderAdapter rows = new ShopItemOrderAdapter(order.items, menu, item -> told[0] = item);
        // A null convertView makes the adapter inflate a new row; the FrameLayout parent supplies
        // layout params.
        View row = rows.getView(0, null, new FrameLayout(menu));
        assertEquals("Фильтр масляный (Категория: Фильтры)", text(row, R.id.title));
        assertEquals("2 шт.", text(row, R.id.count));
        assertEquals("Производитель: MANN", text(row, R.id.attributes));
        assertEquals("W 712/75", text(row, R.id.article));
        assertEquals("2 × 12.5 BYN = 25 BYN", text(row, R.id.price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.waitBack).getVisibility());
        row.findViewById(R.id.image).performClick();
        // Tapping the image opens a photo viewer, with the item's image passed in the "photo"
        // extra.
        assertEquals(order.items.get(0).image, shadowOf(menu).getNextStartedActivity().getStringExtra("photo"));
        row.findViewById(R.id.basket).performClick();
        // The basket button hands its row's BasketItem to the listener.
        assertEquals(order.items.get(0), told[0]);
        ImageView noPhoto = rows.getView(1, null, new FrameLayout(menu)).findViewById(R.id.image);
        // An item without an image shows the ic_no_photo placeholder, checked by the resource id
        // the drawable was created from.
        assertEquals(R.drawable.ic_no_photo, shadowOf(noPhoto.getDrawable()).getCreatedFromResId());

        ItemsImagesAdapter images = new ItemsImagesAdapter(menu, order.items);
        RecyclerView.ViewHolder holder = images.onCreateViewHolder(new FrameLayout(menu), 0);
        // The same holder is bound to item 1 and then to item 0, so the click handler follows the
        // latest binding.
        images.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        // An item without an image ignores the tap and starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());
        images.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(order.items.get(0).image, shadowOf(menu).getNextStartedActivity().getStringExtra("photo"));
    }
}
