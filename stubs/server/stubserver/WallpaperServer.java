package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the wallpaper web service and the ad configuration host. Serves, from the project
 * root, the catalogue stubs/server/catalogue.tsv (id, title, licensed) and stubs/server/ads.json:
 * GET /ads.json, /search?q=words&amp;page=N (titles holding every word, pages of 10 from 1),
 * /direct?id=X and /image/X.png (a solid colour made from the id).
 */
public class WallpaperServer {

    private static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final List<String[]> catalogue = new ArrayList<>();
    /** The ad configuration served at /ads.json; tests may replace it. */
    public volatile String adsJson;

    private WallpaperServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/server/catalogue.tsv"))) {
            if (!line.isBlank()) {
                catalogue.add(line.split("\t"));
            }
        }
        adsJson = Files.readString(Path.of("stubs/server/ads.json"));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/ads.json", ex -> send(ex, 200, "application/json", adsJson.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/search", this::search);
        server.createContext("/direct", this::direct);
        server.createContext("/image/", this::image);
    }

    public static WallpaperServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        WallpaperServer s = new WallpaperServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(8765);
        System.out.println("Wallpaper stand-in on http://localhost:8765");
    }

    private void search(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        List<String> words = Arrays.asList(query.getOrDefault("q", "").toLowerCase().trim().split("\\s+"));
        List<String[]> found = catalogue.stream()
                .filter(w -> Arrays.asList(w[1].toLowerCase().split("\\s+")).containsAll(words))
                .collect(Collectors.toList());
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        String images = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size())).stream()
                .map(w -> "{\"id\":" + quote(w[0]) + ",\"title\":" + quote(w[1]) + ",\"image_url\":"
                        + quote(imageUrl(ex, w[0])) + ",\"licensed\":" + Boolean.parseBoolean(w[2]) + "}")
                .collect(Collectors.joining(","));
        sendJson(ex, 200, "{\"images\":[" + images + "]}");
    }

    private void direct(HttpExchange ex) throws IOException {
        String id = query(ex).getOrDefault("id", "");
        if (find(id) == null) {
            sendJson(ex, 404, "{\"error\":" + quote("Unknown wallpaper: " + id) + "}");
        } else {
            sendJson(ex, 200, "{\"url\":" + quote(imageUrl(ex, id)) + "}");
        }
    }

    private void image(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/image/".length()).replaceFirst("\\.png$", "");
        if (find(id) == null) {
            sendJson(ex, 404, "{\"error\":" + quote("Unknown wallpaper: " + id) + "}");
            return;
        }
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Golden-ratio steps of hue, so neighbouring ids get clearly different colours.
        g.setColor(Color.getHSBColor(id.hashCode() * 0.618034f % 1, 0.6f, 0.85f));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private String[] find(String id) {
        return catalogue.stream().filter(w -> w[0].equals(id)).findFirst().orElse(null);
    }

    private static String imageUrl(HttpExchange ex, String id) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/image/" + id + ".png";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
