package com.calsanor.setdriver.Shop;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Orders.OrdersTestUtil;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.pushes.newest.MyFirebaseMessagingService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Makes orders through the app's API and opens a shop's answer on the shop screen. */
public final class ShopTestUtil {
    /** An order of this type at the test place (Moscow centre, 5 km), as the app reads it. */
    public static Request order(int type) throws IOException {
        int id = OrdersTestUtil.createOrder(type, "order");
        for (Request r : API.get().getOrders(DataManager.getUnic(), DataManager.getProfile().getVin(), 1, 30).execute().body().getOrders())
            if (r.getId() == id) return r;
        throw new AssertionError("no order " + id);
    }

    public static ShopAnswer answer(Request order, int shopId) throws IOException {
        for (ShopAnswer a : API.get().getAnswers(order.getId()).execute().body().getRequests())
            if (a.getId() == shopId) return a;
        throw new AssertionError("no answer of shop " + shopId);
    }

    /** The app on the shop screen of this shop's answer to a new order of this type. */
    public static MenuScreen open(String vin, int type, int shopId) throws IOException {
        OrdersTestUtil.profile(vin);
        Request order = order(type);
        MenuScreen menu = OrdersTestUtil.open(vin);
        menu.activateFragment(new ShopScreen().setOrderAnswer(order, answer(order, shopId)));
        OrdersTestUtil.idle();
        return menu;
    }

    /** A push as the push service gives it, with the answer and order (JSON) of a type 2 one. */
    public static void push(MenuScreen menu, int type, int requestId, int shopId, String answer, String order) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "" + type);
        data.put("request_id", "" + requestId);
        data.put("shop_id", "" + shopId);
        data.put("answer", answer);
        data.put("order", order);
        MyFirebaseMessagingService.onMessageReceived(menu, data);
        OrdersTestUtil.idle();
    }

    /** The order the shop screen shows. */
    public static Request order(ShopScreen shop) {
        return shop.order;
    }
}
