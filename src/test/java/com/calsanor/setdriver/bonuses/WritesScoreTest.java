/*
 * Exercises the receipt dialog opened from a shop order's bonus menu item, and ReceiptManager's
 * upload, against the stub server. The first test steps through the dialog's checks in order (sum,
 * then photo, then card number) before a send that blocks further receipts. The second closes an
 * order without a receipt and reads the order back from the server. The third calls ReceiptManager
 * directly, changing one argument at a time from a good call.
 */
package com.calsanor.setdriver.bonuses;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Orders.OrdersTestUtil;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Shop.ShopScreen;
import com.calsanor.setdriver.Shop.ShopTestUtil;
import com.calsanor.setdriver.TestUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WritesScoreTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void receiptChecksFieldsThenSendsAndBlocks() throws Exception {
        // Each test opens its own profile key, so the order one test blocks is not the one another
        // test reads.
        MenuScreen menu = ShopTestUtil.open("RCPT1", 0, 1);
        ShopScreen shop = (ShopScreen) menu.getVisibleFragment();
        View dialog = open(menu, shop);
        // With every field empty, the sum check is the first to fail.
        save(dialog, R.string.toast_error_not_correct_sum_receipt);
        ((EditText) dialog.findViewById(R.id.editSum)).setText("1500");
        // Once the sum is valid, the missing photo is the next check reported.
        save(dialog, R.string.toast_add_score_photo);
        File png = File.createTempFile("receipt", ".png");
        // Copies a real PNG resource into a temp file so that the picked-image result points at a
        // readable image.
        Files.copy(Paths.get("src/main/res/drawable/ic_service.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Delivers the image picker's result straight to the dialog fragment (tag "") with request
        // code 2, as the picker would.
        menu.getSupportFragmentManager().findFragmentByTag("").onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) dialog.findViewById(R.id.editCard)).setText("12345");
        // A five-digit card fails only after the sum and photo checks pass.
        save(dialog, R.string.toast_write_card);
        ((EditText) dialog.findViewById(R.id.editCard)).setText("123456");
        dialog.findViewById(R.id.buttonSave).performClick();
        // Sending runs asynchronously; await polls until the "sent" toast appears.
        TestUtil.await(() -> menu.getString(R.string.toast_receipt_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", DataManager.getCard());
        // After a send the bonus menu item is hidden and the order refuses a second receipt.
        assertFalse(shop.bonus.isVisible());
        assertFalse(ShopTestUtil.order(shop).canSendReceipt());
    }

    @Test
    public void noReceiptClosesOrder() throws Exception {
        MenuScreen menu = ShopTestUtil.open("RCPT2", 0, 1);
        ShopScreen shop = (ShopScreen) menu.getVisibleFragment();
        open(menu, shop).findViewById(R.id.buttonNoScore).performClick();
        TestUtil.await(() -> menu.getString(R.string.toast_close_oder).equals(ShadowToast.getTextOfLatestToast()));
        int id = ShopTestUtil.order(shop).getId();
        // Reads the orders back from the stub server, so the close is checked where it was stored
        // and not only in the UI.
        for (Request r : API.get().getOrders(DataManager.getUnic(), "RCPT2", 1, 30).execute().body().getOrders())
            if (r.getId() == id) {
                assertTrue(r.isClose());
                assertFalse(r.canSendReceipt());
            }
    }

    static View open(MenuScreen menu, ShopScreen shop) {
        // Simulates choosing the bonus menu item; the dialog is added under an empty tag, which
        // the lookup below relies on.
        shop.onOptionsItemSelected(new RoboMenuItem(R.id.bonus));
        idle();
        return menu.getSupportFragmentManager().findFragmentByTag("").requireView();
    }

    static void save(View dialog, int toast) {
        dialog.findViewById(R.id.buttonSave).performClick();
        // Compares against the string resource, so the check follows the app's texts.
        assertEquals(dialog.getContext().getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodAndBadAnswers() throws Exception {
        OrdersTestUtil.profile("RM1");
        DataManager.saveCard("123456");
        int order = ShopTestUtil.order(0).getId();
        // Each bad call differs from the good one by one argument: sum 0, empty photo, shop 99 or
        // order 99999.
        assertEquals("bad", send(0, 1, order, "cGhvdG8="));
        assertEquals("bad", send(100, 1, order, ""));
        assertEquals("bad", send(100, 99, order, "cGhvdG8="));
        assertEquals("bad", send(100, 1, 99999, "cGhvdG8="));
        assertEquals("good", send(100, 1, order, "cGhvdG8="));
        // Repeating the good call fails, because that order already has a receipt.
        assertEquals("bad", send(100, 1, order, "cGhvdG8="));
        DataManager.saveCard("");
        // With the stored card emptied, even a fresh order is refused.
        assertEquals("bad", send(100, 1, ShopTestUtil.order(0).getId(), "cGhvdG8="));
    }

    static String send(float sum, int shop, int order, String photo) {
        // Turns the callback into a blocking result: a listener fills the array, and await waits
        // until it is set.
        String[] result = {null};
        ReceiptManager.sendReceipt(null, sum, "RUB", shop, order, null, photo, new ReceiptManager.OnEndListener() {
            @Override
            public void endGood() {
                result[0] = "good";
            }

            @Override
            public void endBad() {
                result[0] = "bad";
            }
        });
        TestUtil.await(() -> result[0] != null);
        return result[0];
    }
}
