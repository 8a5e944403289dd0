/*
 * Drives the shop screen in a MenuScreen under Robolectric and checks what it shows and how it
 * reacts to taps, pushes and order types. Most tests go through ShopTestUtil.open, which creates a
 * real order through the API on the test server and opens one shop's answer to it. The rules tests
 * instead build the order and answer from JSON with screen, so no server data is involved. After a
 * tap the tests call idle before reading views, or TestUtil.await where a server answer has to
 * arrive first.
 */
package com.calsanor.setdriver.Shop;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Activity.BonusWeb;
import com.calsanor.setdriver.Activity.MapShop;
import com.calsanor.setdriver.Activity.OneImage;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Answer;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.Orders.OrdersTestUtil;
import com.calsanor.setdriver.Orders.info.prev.AnswersOnRequest;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Shop.tabs.SSPrice;
import com.calsanor.setdriver.Shop.tabs.SSPricePartsTyres;
import com.calsanor.setdriver.Shop.tabs.SSPriceSto;
import com.calsanor.setdriver.Shop.tabs.sto.CreateTicket;
import com.calsanor.setdriver.TestUtil;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.Shop;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {
    /**
     * Started once for the whole class. Every test that calls ShopTestUtil.open creates its order
     * on this server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void showsShopBooksChatsRoutesAndGoesBack() throws Exception {
        // Opens the answer of shop 1 to a new type 0 order. The check table below maps type 0 to
        // the SSPriceSto price tab.
        MenuScreen menu = ShopTestUtil.open("SHOP1", 0, 1);
        ShopScreen shop = (ShopScreen) menu.getVisibleFragment();
        assertEquals("Автосервис «Мотор»", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((RecyclerView) menu.findViewById(R.id.additional)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) menu.findViewById(R.id.additionalCard)).getAdapter().getItemCount());

        tab(shop, 1);
        ListView phones = menu.findViewById(R.id.list_phones);
        // Before any booking, the phone shows only its prefix followed by the hidden-phone text. A
        // tap then toasts that the phone is hidden instead of dialling.
        assertEquals("+74" + menu.getString(R.string.ui_hide_phone), phones.getAdapter().getItem(0).toString());
        phones.performItemClick(null, 0, 0);
        assertEquals(menu.getString(R.string.toast_phone_hidden), ShadowToast.getTextOfLatestToast());

        tab(shop, 0);
        menu.findViewById(R.id.buttonBook).performClick();
        idle();
        // The ticket dialog is looked up under the empty tag in the shop's own child fragment
        // manager, so that is where the booking button has to put it.
        CreateTicket ticket = (CreateTicket) shop.getChildFragmentManager().findFragmentByTag("");
        ((EditText) ticket.requireView().findViewById(R.id.editComment)).setText("утром");
        ticket.requireView().findViewById(R.id.buttonSave).performClick();
        TextView booking = menu.findViewById(R.id.textBooking);
        // The booking text becomes visible only once the ticket's answer is handled, so a single
        // idle is not enough and the test polls.
        TestUtil.await(() -> booking.getVisibility() == View.VISIBLE);
        assertTrue(booking.getText().toString().endsWith("утром"));

        tab(shop, 1);
        ListView open = menu.findViewById(R.id.list_phones);
        // After the booking, the same list shows the full number, and a tap starts an activity
        // whose data is the tel: URI of that number.
        assertEquals("+74951234567", open.getAdapter().getItem(0).toString());
        open.performItemClick(null, 0, 0);
        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals("tel:+74951234567", dial.getDataString());

        tab(shop, 2);
        ((EditText) menu.findViewById(R.id.editMessage)).setText("Когда можно приехать?");
        menu.findViewById(R.id.buttonSend).performClick();
        ListView chat = menu.findViewById(R.id.list);
        // The chat adapter can still be null before the first answer, so the condition checks for
        // null before counting rows.
        TestUtil.await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        // The chat tab's title carries the message count in brackets. After one message is sent it
        // reads "Чат (1)".
        assertEquals("Чат (1)", ((TextView) shop.tabsView.getChildAt(2)).getText().toString());

        tab(shop, 3);
        menu.findViewById(R.id.buttonRoute).performClick();
        idle();
        assertTrue(menu.getVisibleFragment() instanceof MapShop);
        menu.onBackPressed();
        idle();
        // assertSame shows that back returns to the very same ShopScreen instance rather than a
        // new one, so its state survives the map.
        assertSame(shop, menu.getVisibleFragment());

        menu.findViewById(R.id.imageLogo).performClick();
        Intent image = shadowOf(menu).getNextStartedActivity();
        // Tapping the logo opens OneImage and passes the logo's URL in the "photo" extra.
        assertEquals(OneImage.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/logo1.png", image.getStringExtra("photo"));

        shop.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        idle();
        assertTrue(menu.getVisibleFragment() instanceof BonusWeb);
        // The help item opens BonusWeb. The cast shows that the fragment's root view is the
        // WebView itself, and the test expects it to have loaded bonus_url.
        assertEquals(menu.getString(R.string.bonus_url), shadowOf((android.webkit.WebView) menu.getVisibleFragment().requireView()).getLastLoadedUrl());
        menu.onBackPressed();
        idle();
        assertSame(shop, menu.getVisibleFragment());

        // With nothing left above the shop screen, back leaves it for the order list the menu was
        // opened on.
        menu.onBackPressed();
        idle();
        assertTrue(menu.getVisibleFragment() instanceof OrdersList);
    }

    @Test
    public void partsAnswerOfferIsOrderedFromPriceTab() throws Exception {
        // Opens the answer of shop 2 to a type 3 order, whose list holds two answers. Ordering the
        // second answer removes it from the list. The remaining answer, id 25, is then linked to
        // the screen's order id.
        MenuScreen menu = ShopTestUtil.open("PARTS1", 3, 2);
        ListView list = menu.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.buttonOrder).performClick();
        // The order call goes to the server, so the test waits for the confirming toast before it
        // reads the list.
        TestUtil.await(() -> menu.getString(R.string.toast_answer_ordered).equals(ShadowToast.getTextOfLatestToast()));
        Answer left = (Answer) list.getAdapter().getItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(25, left.id);
        assertEquals(ShopTestUtil.order((ShopScreen) menu.getVisibleFragment()).getId(), (int) left.order);
    }

    /**
     * Taps the tab header at pos and idles, so the tap's effects are in place before the caller
     * looks up that tab's views.
     */
    static void tab(ShopScreen shop, int pos) {
        shop.tabsView.getChildAt(pos).performClick();
        idle();
    }

    @Test
    public void pushesReachShopScreenThroughMenuScreen() throws Exception {
        MenuScreen menu = ShopTestUtil.open("PUSH1", 1, 2);
        ShopScreen shop = (ShopScreen) menu.getVisibleFragment();
        Request order = shop.order;
        TextView chatTab = (TextView) shop.tabsView.getChildAt(2);
        assertTrue(shop.bonus.isVisible());
        // The chat tab first shows zero messages once its load finishes.
        TestUtil.await(() -> "Чат (0)".equals(chatTab.getText().toString()));

        // The server first stores a message from shop 2, so the chat refresh that follows the type
        // 3 push finds one message.
        Shop.shopWrites(order.getId(), 2, "Колодки есть в наличии");
        ShopTestUtil.push(menu, 3, order.getId(), 2, null, null);
        TestUtil.await(() -> "Чат (1)".equals(chatTab.getText().toString()));

        ShopTestUtil.push(menu, 1, order.getId(), 2, null, null);
        // A type 1 push for shop 2 sets border to 2.
        assertEquals(2, shop.border);

        Gson gson = new Gson();
        // Answer 22 of shop 2 is ordered on the server first, so the answer fetched next already
        // carries an order.
        API.get().orderAnswer(order.getId(), 2, 22).execute();
        // The copy is made by a JSON round trip, so blocking receipts on it leaves shop.order
        // untouched until a push delivers the copy.
        Request changed = gson.fromJson(gson.toJson(order), Request.class);
        changed.blockSendReceipt();
        String answer = gson.toJson(ShopTestUtil.answer(order, 2));
        ShopAnswer before = shop.answer;
        // This push names shop 1 while the screen shows shop 2, so the answer object must stay the
        // same instance.
        ShopTestUtil.push(menu, 2, order.getId(), 1, answer, gson.toJson(changed));
        assertSame(before, shop.answer);

        // Once the shop id matches, the screen takes the answer and the order from the push. The
        // order can no longer send receipts, and the bonus item is hidden.
        ShopTestUtil.push(menu, 2, order.getId(), 2, answer, gson.toJson(changed));
        assertTrue(shop.answer.anyHasOrder());
        assertFalse(shop.order.canSendReceipt());
        assertFalse(shop.bonus.isVisible());
    }

    @Test
    public void priceTabAndMenuByOrderType() {
        // type, enable_wanter, can_send_receipt, shop delivers -> price tab; delivery, bonus, help shown
        check(0, true, true, true, SSPriceSto.class, "false true true");
        check(1, false, true, true, SSPrice.class, "true true false");
        check(1, false, false, false, SSPrice.class, "false false false");
        check(2, false, true, true, SSPrice.class, "false true false");
        check(3, true, true, true, SSPricePartsTyres.class, "true false true");
    }

    @Test
    public void backWithoutPreviousGoesToAnswers() {
        MenuScreen menu = OrdersTestUtil.open("RULES");
        menu.activateFragment(screen(1, false, true, false), false);
        idle();
        menu.onBackPressed();
        idle();
        assertEquals(AnswersOnRequest.class, menu.getVisibleFragment().getClass());
    }

    /**
     * Asserts which fragment class fills shopContainer, then compares the visibility of the
     * delivery, bonus and help items as one space-separated string. A failure message names the
     * type of the failing row.
     */
    static void check(int type, boolean wanter, boolean receipt, boolean delivers, Class<?> price, String menuItems) {
        MenuScreen menu = OrdersTestUtil.open("RULES");
        ShopScreen shop = screen(type, wanter, receipt, delivers);
        menu.activateFragment(shop);
        idle();
        assertEquals(price, shop.getChildFragmentManager().findFragmentById(R.id.shopContainer).getClass());
        android.view.Menu items = ((androidx.appcompat.widget.Toolbar) menu.findViewById(R.id.toolbar)).getMenu();
        assertEquals("type " + type, menuItems, items.findItem(R.id.delivery).isVisible() + " "
                + items.findItem(R.id.bonus).isVisible() + " " + items.findItem(R.id.help).isVisible());
    }

    /**
     * Builds order 900 and a bare answer from JSON. Its lists and messages are empty, and delivery
     * status is 1 only when delivers is true, else 0. Nothing is fetched from the server.
     */
    static ShopScreen screen(int type, boolean wanter, boolean receipt, boolean delivers) {
        Gson gson = new Gson();
        Request order = gson.fromJson("{\"id\":900,\"type\":" + type + ",\"enable_wanter\":" + wanter + ",\"can_send_receipt\":" + receipt + "}", Request.class);
        ShopAnswer answer = gson.fromJson("{\"id\":1,\"title\":\"Т\",\"answers\":[],\"services\":[],\"discount_cards\":[],"
                + "\"messages\":{},\"delivery\":{\"status\":" + (delivers ? 1 : 0) + "}}", ShopAnswer.class);
        // setOrderAnswer returns the fragment under a wider type, hence the cast back to
        // ShopScreen.
        return (ShopScreen) new ShopScreen().setOrderAnswer(order, answer);
    }
}
