/*
 * Answers banner requests with the section's first banner whose radius holds the sent point, else
 * its first banner without a radius; bannerImage draws a 320×100 PNG filled with the hex colour
 * given.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's banners: a section's banner for the region that holds the sent point,
 * else the section's general one; an empty url when the section has none.
 */
class Extras {
    static void register() {
        StubServer.route("banner", Extras::banner);
        StubServer.route("bannerImage", Extras::image);
    }

    static Map<String, Object> banner(Map<String, String> p) {
        JsonObject found = null;
        for (JsonElement e : StubServer.data("extras").getAsJsonObject().getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.get("section").getAsString().equals(p.get("section"))) continue;
            if (!b.has("radius")) {
                if (found == null) found = b;
            } else if (p.containsKey("latitude") && Maps.km(new double[]{b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble()},
                    new double[]{Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))}) <= b.get("radius").getAsDouble()) {
                found = b;
                break;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", "ok");
        answer.put("url", found == null ? "" : "http://127.0.0.1:" + StubServer.PORT + "/bannerImage?color=" + found.get("color").getAsString());
        answer.put("href", found == null ? "" : found.get("href").getAsString());
        return answer;
    }

    /** The banner's picture: a PNG of its colour. */
    static byte[] image(Map<String, String> p) {
        BufferedImage img = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(Integer.parseInt(p.get("color"), 16)));
        g.fillRect(0, 0, 320, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
