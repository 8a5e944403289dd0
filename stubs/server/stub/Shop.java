package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's shops: their answers to an order (the shops of the order's type within its
 * radius, with their offers and prices), bookings, ordered answers, the chat with each shop, the
 * receipts and the bonus programme's page. What users send is kept in memory.
 */
public class Shop {
    static final JsonObject DATA = StubServer.data("shop").getAsJsonObject();
    static final Map<String, JsonObject> BOOKINGS = new HashMap<>();
    static final Map<String, Integer> ORDERED = new HashMap<>();
    static final Map<String, List<JsonObject>> MESSAGES = new HashMap<>();
    static final List<Map<String, String>> RECEIPTS = new ArrayList<>();

    static void register() {
        StubServer.route("answers", p -> answers(Orders.find(num(p, "request_id"))));
        StubServer.route("book", Shop::book);
        StubServer.route("orderAnswer", Shop::orderAnswer);
        StubServer.route("messages", p -> messages(key(p)));
        StubServer.route("sendMessage", p -> {
            if (p.getOrDefault("text", "").trim().isEmpty()) return Orders.answer(false);
            synchronized (Shop.class) {
                chat(key(p)).add(message(p.get("text"), false));
            }
            return messages(key(p));
        });
        StubServer.route("receipt", Shop::receipt);
        StubServer.route("bonus", p -> DATA.get("bonus_page").getAsString());
    }

    static synchronized Object answers(JsonObject order) {
        if (order == null) return Orders.answer(false);
        int id = order.get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            JsonObject loc = shop.getAsJsonObject("location");
            if (!shop.getAsJsonArray("types").contains(order.get("type"))
                    || Maps.km(new double[]{order.get("latitude").getAsDouble(), order.get("longitude").getAsDouble()},
                    new double[]{loc.get("latitude").getAsDouble(), loc.get("longitude").getAsDouble()}) > order.get("radius").getAsInt())
                continue;
            JsonObject answer = shop.deepCopy();
            answer.remove("types");
            answer.remove("offers");
            JsonArray offers = shop.getAsJsonObject("offers").getAsJsonArray(order.get("type").getAsString()).deepCopy();
            // The key "requestId_shopId" ties an ordered offer, a booking and a chat to one order
            // and one shop, the same key that key(p) builds from a request's parameters.
            Integer ordered = ORDERED.get(id + "_" + shop.get("id"));
            for (JsonElement offer : offers)
                if (ordered != null && offer.getAsJsonObject().get("id").getAsInt() == ordered)
                    offer.getAsJsonObject().addProperty("order", id);
            answer.add("answers", offers);
            answer.add("booking", BOOKINGS.get(id + "_" + shop.get("id")));
            List<JsonObject> chat = chat(id + "_" + shop.get("id"));
            JsonObject counts = new JsonObject();
            counts.addProperty("count", chat.size());
            int unread = 0;
            while (unread < chat.size() && chat.get(chat.size() - 1 - unread).get("from_shop").getAsBoolean()) unread++;
            counts.addProperty("count_new", unread);
            answer.add("messages", counts);
            list.add(answer);
        }
        Map<String, Object> result = Orders.answer(true);
        result.put("requests", list);
        return result;
    }

    static synchronized Object book(Map<String, String> p) {
        JsonObject shop = shop(num(p, "shop_id"));
        if (Orders.find(num(p, "request_id")) == null || shop == null || shop.get("can_book").getAsInt() != 1)
            return Orders.answer(false);
        JsonObject booking = new JsonObject();
        booking.addProperty("id", BOOKINGS.size() + 1);
        booking.addProperty("comment", p.get("comment"));
        // The booking date is fixed at 24 hours from now, whatever the request sends.
        booking.addProperty("date", new SimpleDateFormat(DATA.get("date_format").getAsString())
                .format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        BOOKINGS.put(key(p), booking);
        Map<String, Object> result = Orders.answer(true);
        result.put("booking", booking);
        return result;
    }

    static synchronized Object orderAnswer(Map<String, String> p) {
        JsonObject order = Orders.find(num(p, "request_id"));
        JsonObject shop = shop(num(p, "shop_id"));
        // Only one offer per order and shop can be ordered, and any second try fails.
        if (order == null || shop == null || ORDERED.containsKey(key(p))) return Orders.answer(false);
        JsonArray offers = shop.getAsJsonObject("offers").getAsJsonArray(order.get("type").getAsString());
        for (JsonElement offer : offers)
            if (offer.getAsJsonObject().get("id").getAsInt() == num(p, "answer_id")) {
                ORDERED.put(key(p), num(p, "answer_id"));
                Map<String, Object> result = Orders.answer(true);
                result.put("order", order.get("id").getAsInt());
                return result;
            }
        return Orders.answer(false);
    }

    static synchronized Object messages(String key) {
        Map<String, Object> result = Orders.answer(true);
        result.put("messages", chat(key));
        return result;
    }

    static synchronized Object receipt(Map<String, String> p) {
        JsonObject order = Orders.find(num(p, "request_id"));
        float sum = Float.parseFloat(p.getOrDefault("sum", "0"));
        // A receipt is taken once per order: after a good one, can_send_receipt turns false, and
        // closeRequest sets it false too.
        if (order == null || shop(num(p, "shop_id")) == null || !order.get("can_send_receipt").getAsBoolean()
                || sum <= 0 || sum > DATA.get("max_receipt").getAsFloat() || p.getOrDefault("photo", "").isEmpty()
                || p.getOrDefault("card", "").isEmpty())
            return Orders.answer(false);
        RECEIPTS.add(p);
        order.addProperty("can_send_receipt", false);
        return Orders.answer(true);
    }

    /** A shop's message (what the tests and the push stand-in use to make the shop write). */
    public static synchronized void shopWrites(int requestId, int shopId, String text) {
        chat(requestId + "_" + shopId).add(message(text, true));
    }

    static List<JsonObject> chat(String key) {
        return MESSAGES.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static JsonObject message(String text, boolean fromShop) {
        JsonObject m = new JsonObject();
        m.addProperty("text", text);
        m.addProperty("from_shop", fromShop);
        m.addProperty("date", new SimpleDateFormat(DATA.get("date_format").getAsString()).format(new Date()));
        return m;
    }

    static JsonObject shop(int id) {
        for (JsonElement e : DATA.getAsJsonArray("shops"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static String key(Map<String, String> p) {
        return num(p, "request_id") + "_" + num(p, "shop_id");
    }

    static int num(Map<String, String> p, String name) {
        return Integer.parseInt(p.getOrDefault(name, "0"));
    }
}
