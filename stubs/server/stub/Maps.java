package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The geocoding and route service and the shop search: the address nearest a point (within
 * GEOCODE_KM), a route's length along a path through one corner, and the shops within a radius of
 * a point that offer the type, repair and car type asked, nearest first.
 */
class Maps {
    static final double GEOCODE_KM = 5;

    static void register() {
        JsonObject data = StubServer.data("maps").getAsJsonObject();
        StubServer.route("geocode", p -> geocode(data.getAsJsonArray("addresses"), point(p.get("latlng"))));
        StubServer.route("route", p -> route(point(p.get("origin")), point(p.get("destination"))));
        StubServer.route("searchShops", p -> searchShops(data.getAsJsonArray("shops"), p));
    }

    static Object geocode(JsonArray addresses, double[] at) {
        List<Object> results = new ArrayList<>();
        JsonObject best = null;
        double bestKm = GEOCODE_KM;
        for (JsonElement e : addresses) {
            JsonObject a = e.getAsJsonObject();
            double km = km(at, new double[]{a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()});
            // Keeps the nearest address within GEOCODE_KM, and on a tie the later one wins. When
            // nothing lies that close, results is empty.
            if (km <= bestKm) {
                best = a;
                bestKm = km;
            }
        }
        if (best != null) results.add(Map.of("formatted_address", best.get("address").getAsString()));
        return Map.of("status", "ok", "results", results);
    }

    static Object route(double[] from, double[] to) {
        // There is no road network: the path runs from the start along its latitude to the
        // destination's longitude, then on to the destination. The length is the two haversine
        // legs, formatted with the ru locale's decimal comma.
        double[] corner = {from[0], to[1]};
        List<Object> points = new ArrayList<>();
        for (double[] p : new double[][]{from, corner, to}) points.add(Map.of("latitude", p[0], "longitude", p[1]));
        String length = String.format(new Locale("ru"), "%.1f км", km(from, corner) + km(corner, to));
        return Map.of("length", length, "points", points);
    }

    static Object searchShops(JsonArray shops, Map<String, String> p) {
        double[] at = {Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))};
        double radius = Double.parseDouble(p.get("radius"));
        Map<JsonObject, Double> found = new HashMap<>();
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject();
            JsonObject loc = shop.getAsJsonObject("location");
            double km = km(at, new double[]{loc.get("latitude").getAsDouble(), loc.get("longitude").getAsDouble()});
            if (km <= radius && has(shop.getAsJsonArray("types"), p.get("type"))
                    && (p.get("repair_type") == null || has(codes(shop), p.get("repair_type")))
                    && (p.get("car_type") == null || p.get("car_type").isEmpty() || has(shop.getAsJsonArray("car_types"), p.get("car_type"))))
                found.put(shop, km);
        }
        List<JsonObject> list = new ArrayList<>(found.keySet());
        list.sort(Comparator.comparing(found::get));
        // Without per_page every match comes back, and there is no page offset, only the first
        // per_page shops.
        int perPage = p.containsKey("per_page") ? Integer.parseInt(p.get("per_page")) : list.size();
        return Map.of("status", "ok", "requests", list.subList(0, Math.min(perPage, list.size())));
    }

    private static JsonArray codes(JsonObject shop) {
        JsonArray codes = new JsonArray();
        for (JsonElement s : shop.getAsJsonArray("services")) codes.add(s.getAsJsonObject().get("code"));
        return codes;
    }

    private static boolean has(JsonArray values, String value) {
        for (JsonElement v : values) if (v.getAsString().equals(value)) return true;
        return false;
    }

    private static double[] point(String latlng) {
        String[] parts = latlng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Haversine distance in km. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
