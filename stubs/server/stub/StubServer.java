package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the app's backend and its geocoding/route service, which can't be had here: a
 * small HTTP server on the loopback port that the api_url and goo_url settings name. Each path
 * answers from the data files beside it and from what it was sent; a String answer is a page,
 * bytes are a PNG image, anything else goes out as JSON.
 */
public class StubServer {

    public static final int PORT = 18089;
    static final Gson GSON = new Gson();
    static final Map<String, Function<Map<String, String>, Object>> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) return;
        Shop.register();
        Core.register();
        Maps.register();
        Orders.register();
        Bonus.register();
        Extras.register();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    static void route(String path, Function<Map<String, String>, Object> handler) {
        ROUTES.put(path, handler);
    }

    /** The data file stubs/server/NAME.json. */
    static JsonElement data(String name) {
        try {
            return GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server", name + ".json")), StandardCharsets.UTF_8), JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Function<Map<String, String>, Object> handler = ROUTES.get(ex.getRequestURI().getPath().substring(1));
        Object answer = handler == null ? null : handler.apply(params);
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(handler == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
