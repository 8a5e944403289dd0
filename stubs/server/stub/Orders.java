package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's orders: created ones kept in memory for the install (unic) and car (vin)
 * that sent them, given back page by page, newest first; closed; the photos sent for each.
 */
public class Orders {
    static final List<JsonObject> ORDERS = new ArrayList<>();
    static final Map<Integer, List<String>> PHOTOS = new HashMap<>();
    static final JsonObject DATA = StubServer.data("orders").getAsJsonObject();

    static void register() {
        StubServer.route("createOrder", Orders::create);
        StubServer.route("orders", Orders::page);
        StubServer.route("closeRequest", p -> {
            JsonObject order = find(Integer.parseInt(p.get("id")));
            if (order == null) return answer(false);
            order.addProperty("close", true);
            order.addProperty("can_send_receipt", false);
            return answer(true);
        });
        StubServer.route("addPhoto", p -> {
            JsonObject order = find(Integer.parseInt(p.get("request_id")));
            if (order == null || !order.get("unic").getAsString().equals(p.get("unic")) || p.get("photo").isEmpty())
                return answer(false);
            photos(order.get("id").getAsInt()).add(p.get("photo"));
            return answer(true);
        });
    }

    static synchronized Object create(Map<String, String> p) {
        for (JsonElement field : DATA.getAsJsonArray("required"))
            if (p.getOrDefault(field.getAsString(), "").isEmpty()) return answer(false);
        JsonObject order = new JsonObject();
        p.forEach(order::addProperty);
        // Ids are 1-based positions in ORDERS, which find relies on, and the orders live only in
        // memory, so a restart empties them.
        int id = ORDERS.size() + 1;
        order.addProperty("id", id);
        order.addProperty("type", Integer.parseInt(p.get("type")));
        order.addProperty("latitude", Double.parseDouble(p.get("latitude")));
        order.addProperty("longitude", Double.parseDouble(p.get("longitude")));
        order.addProperty("radius", Integer.parseInt(p.get("radius")));
        order.addProperty("date", new SimpleDateFormat(DATA.get("date_format").getAsString()).format(new Date()));
        order.addProperty("close", false);
        // enable_wanter is true only when the parsed int type is among orders.json's wanter_types.
        order.addProperty("enable_wanter", DATA.getAsJsonArray("wanter_types").contains(order.get("type")));
        order.addProperty("can_send_receipt", true);
        ORDERS.add(order);
        Map<String, Object> answer = answer(true);
        answer.put("id", id);
        return answer;
    }

    static synchronized Object page(Map<String, String> p) {
        if (p.get("unic") == null || p.get("vin") == null) return answer(false);
        List<JsonObject> mine = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            JsonObject o = ORDERS.get(i);
            if (o.get("unic").getAsString().equals(p.get("unic")) && o.get("vin").getAsString().equals(p.get("vin")))
                mine.add(o);
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(p.getOrDefault("per_page", "30"));
        // A page past the end gives an empty orders list, not an error, and last_page is never
        // below 1.
        int from = Math.min((page - 1) * perPage, mine.size());
        Map<String, Object> answer = answer(true);
        answer.put("orders", mine.subList(from, Math.min(from + perPage, mine.size())));
        Map<String, Object> paginator = new HashMap<>();
        paginator.put("current_page", page);
        paginator.put("last_page", Math.max(1, (mine.size() + perPage - 1) / perPage));
        answer.put("paginator", paginator);
        return answer;
    }

    /** The order with this id, or null; other sections' routes read and change it. */
    public static synchronized JsonObject find(int id) {
        return id > 0 && id <= ORDERS.size() ? ORDERS.get(id - 1) : null;
    }

    /** The photos (base64) sent for an order. */
    public static synchronized List<String> photos(int id) {
        return PHOTOS.computeIfAbsent(id, k -> new ArrayList<>());
    }

    static Map<String, Object> answer(boolean good) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", good ? "ok" : "error");
        return answer;
    }
}
