package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's answers for the bonus programme, the delivery points of a purchase and
 * the placed orders, from bonus.json.
 */
class Bonus {
    /**
     * Each route reads bonus.json once, at registration. deliveries keeps the points whose
     * haversine distance is at most radius in km. placedOrders matches car_profile_id exactly.
     */
    static void register() {
        JsonObject data = StubServer.data("bonus").getAsJsonObject();
        StubServer.route("bonuses", params -> data.get("bonuses"));
        StubServer.route("deliveries", params -> {
            double lat = Double.parseDouble(params.get("latitude"));
            double lng = Double.parseDouble(params.get("longitude"));
            double radius = Double.parseDouble(params.get("radius"));
            JsonArray found = new JsonArray();
            for (JsonElement dot : data.getAsJsonArray("deliveries")) {
                JsonObject location = dot.getAsJsonObject().getAsJsonObject("location");
                if (Maps.km(new double[]{lat, lng},
                        new double[]{location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble()}) <= radius)
                    found.add(dot);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.add("requests", found);
            return answer;
        });
        StubServer.route("placedOrders", params -> {
            JsonArray found = new JsonArray();
            for (JsonElement order : data.getAsJsonArray("placed_orders"))
                if (order.getAsJsonObject().get("car_profile_id").getAsString().equals(params.get("car_profile_id")))
                    found.add(order);
            return found;
        });
    }
}
