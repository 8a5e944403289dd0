package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's answers for cars, profiles and the chat page: cars are found by VIN among
 * those of core.json and those created since the server started.
 */
class Core {
    static final List<JsonObject> CARS = new CopyOnWriteArrayList<>();

    static void register() {
        JsonObject data = StubServer.data("core").getAsJsonObject();
        for (JsonElement car : data.getAsJsonArray("cars")) CARS.add(car.getAsJsonObject());
        StubServer.route("findCar", p -> {
            JsonObject car = find(p.get("vin"));
            return answer("ok", car);
        });
        StubServer.route("createProfile", p -> {
            if (p.get("vin") == null || p.get("vin").isEmpty() || find(p.get("vin")) != null) return answer("error", null);
            JsonObject car = new JsonObject();
            car.addProperty("id", 100 + CARS.size() + 1);
            car.addProperty("vin", p.get("vin").trim().toUpperCase());
            car.addProperty("brand", p.get("brand"));
            car.addProperty("year", p.get("year"));
            car.addProperty("phone", "");
            car.addProperty("cityName", "");
            CARS.add(car);
            return answer("ok", car);
        });
        StubServer.route("chat", p -> data.get("chat").getAsString());
    }

    /** The car with this VIN (case and spaces aside), or null. */
    static JsonObject find(String vin) {
        for (JsonObject car : CARS) {
            if (vin != null && car.get("vin").getAsString().equalsIgnoreCase(vin.trim())) return car;
        }
        return null;
    }

    static Map<String, Object> answer(String status, JsonObject car) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        answer.put("finded", car != null);
        answer.put("car", car);
        return answer;
    }
}
