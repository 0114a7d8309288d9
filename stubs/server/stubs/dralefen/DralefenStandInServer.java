/*
 * Stand-in for the visual-search SDK's server, which can't be had: it answers the client config
 * over HTTP from stubs/data/dralefen/config.json, and each search over a WebSocket
 * (org.java-websocket) from the catalogue of stubs/data/dralefen/catalogue.json: a barcode with
 * the item whose code it holds, an image by ranking the items by the distance of their colour to
 * the mean colour of the uploaded image (around the tapped point, when there is one); the items'
 * images are the shop's, at the address handed to setImageBaseUrl. It also takes analytics uploads
 * and GDPR data removals. Loopback only.
 */
package stubs.dralefen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class DralefenStandInServer {

    private final JSONObject catalogue;
    private final String configTemplate;
    private final String account;
    /** What the catalogue's "{images}" stands for: where the shop serves its images. */
    private String imageBaseUrl = "";
    private HttpServer http;
    private SearchSocket socket;
    /** Fingerprints whose data a removal request deleted, and analytics batches received. */
    public final Set<String> removedUsers = ConcurrentHashMap.newKeySet();
    public final List<JSONObject> analyticsUploads = Collections.synchronizedList(new ArrayList<JSONObject>());

    public DralefenStandInServer() throws IOException, JSONException {
        this.catalogue = new JSONObject(resource("dralefen/catalogue.json"));
        this.configTemplate = resource("dralefen/config.json");
        this.account = catalogue.getString("account");
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    public String getAccount() {
        return account;
    }

    /** Starts both servers on free loopback ports. */
    public DralefenStandInServer start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        socket = new SearchSocket(new InetSocketAddress(loopback, 0));
        socket.setReuseAddr(true);
        socket.start();
        socket.started.await(10, TimeUnit.SECONDS);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handleHttp);
        http.start();
        return this;
    }

    public void stop() throws InterruptedException {
        if (http != null) {
            http.stop(0);
        }
        if (socket != null) {
            socket.stop(1000);
        }
    }

    public String getHttpBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    String getWebSocketBaseUrl() {
        return "ws://127.0.0.1:" + socket.getPort();
    }

    // MARK: HTTP

    private void handleHttp(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (JSONException e) {
            send(exchange, 400, null);
        }
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        // /v1/accounts/{account}/config and /v1/accounts/{account}/users/{fingerprint}
        if (parts.length >= 5 && "v1".equals(parts[1]) && "accounts".equals(parts[2])) {
            if (!account.equals(parts[3])) {
                send(exchange, 404, "{\"errors\":[\"unknown account\"]}");
            } else if ("GET".equals(method) && "config".equals(parts[parts.length - 1])) {
                send(exchange, 200, configTemplate.replace("{http}", getHttpBaseUrl()).replace("{ws}", getWebSocketBaseUrl()));
            } else if ("DELETE".equals(method) && parts.length == 6 && "users".equals(parts[4])) {
                removedUsers.add(parts[5]);
                send(exchange, 204, null);
            } else {
                send(exchange, 404, null);
            }
        } else if ("POST".equals(method) && "/v1/analytics".equals(path)) {
            JSONObject upload = new JSONObject(read(exchange.getRequestBody()));
            analyticsUploads.add(upload);
            JSONObject reply = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", "events")
                    .put("created_at", "2024-01-01T00:00:00Z");
            send(exchange, 201, reply.toString());
        } else {
            send(exchange, 404, null);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    // MARK: search

    /** The catalogue's items within max_distance of the image's colour, nearest first. */
    JSONArray rank(int[] rgb) throws JSONException {
        double maxDistance = catalogue.getDouble("max_distance");
        JSONArray items = catalogue.getJSONArray("items");
        List<Object[]> scored = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            int colour = Integer.parseInt(item.getString("colour").substring(1), 16);
            double dr = rgb[0] - ((colour >> 16) & 0xff);
            double dg = rgb[1] - ((colour >> 8) & 0xff);
            double db = rgb[2] - (colour & 0xff);
            double distance = Math.sqrt(dr * dr + dg * dg + db * db);
            if (distance <= maxDistance) {
                scored.add(new Object[] {distance, item});
            }
        }
        scored.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JSONArray ranked = new JSONArray();
        for (Object[] entry : scored) {
            JSONObject item = withImages((JSONObject) entry[1]);
            item.remove("colour");
            ranked.put(item);
        }
        return ranked;
    }

    /** The catalogue's item whose code the barcode holds; none when no item has it. */
    JSONArray withCode(String barcode) throws JSONException {
        JSONArray items = catalogue.getJSONArray("items");
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = withImages(items.getJSONObject(i));
            if (barcode.equals(item.optString("Code"))) {
                item.remove("colour");
                found.put(item);
            }
        }
        return found;
    }

    /** A copy of the catalogue's item, its images at the shop's address. */
    private JSONObject withImages(JSONObject item) throws JSONException {
        return new JSONObject(item.toString().replace("{images}", imageBaseUrl));
    }

    /** Mean colour of the image, of the quarter around the anchor when there is one. */
    static int[] meanColour(BufferedImage image, JSONObject anchor) {
        int x0 = 0, y0 = 0, x1 = image.getWidth(), y1 = image.getHeight();
        if (anchor != null) {
            int ax = (int) anchor.optDouble("x", image.getWidth() / 2.0);
            int ay = (int) anchor.optDouble("y", image.getHeight() / 2.0);
            int hw = Math.max(1, image.getWidth() / 4), hh = Math.max(1, image.getHeight() / 4);
            x0 = Math.max(0, ax - hw);
            y0 = Math.max(0, ay - hh);
            x1 = Math.min(image.getWidth(), ax + hw);
            y1 = Math.min(image.getHeight(), ay + hh);
        }
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = image.getRGB(x, y);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                n++;
            }
        }
        return n == 0 ? new int[3] : new int[] {(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    private void search(WebSocket conn, JSONObject request) throws JSONException {
        String jobId = request.optString("job_id", UUID.randomUUID().toString());
        if (!"execute-workflow".equals(request.optString("msg_type"))) {
            conn.send(message("error", jobId, new JSONObject(), "unknown message type"));
            return;
        }
        BufferedImage image = null;
        String bytes = request.optString("image_bytes", "");
        if (!bytes.isEmpty()) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(bytes)));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        JSONObject options = request.optJSONObject("workflow_options");
        String barcode = options != null ? options.optString("barcode") : "";
        if (image == null && barcode.isEmpty()) {
            conn.send(message("workflow-executed", jobId, new JSONObject(), "no readable image or barcode to search with"));
            return;
        }
        String datasetId = catalogue.getString("dataset_id");
        if (image != null) {
            conn.send(message("image-uploaded", jobId, new JSONObject().put("image_id", UUID.randomUUID().toString()).put("dataset_id", datasetId), null));
        }
        JSONArray items = !barcode.isEmpty() ? withCode(barcode) : rank(meanColour(image, request.optJSONObject("anchor")));
        JSONObject result = new JSONObject().put("type", "products")
                .put("data", new JSONObject().put("items", items).put("cursor", "").put("dataset_id", datasetId));
        conn.send(message("workflow-executed", jobId, new JSONObject().put("results", new JSONArray().put(result)), null));
    }

    private static String message(String type, String jobId, JSONObject data, String error) throws JSONException {
        JSONObject json = new JSONObject().put("msg_type", type).put("job_id", jobId).put("data", data);
        json.put("errors", error != null ? new JSONArray().put(error) : new JSONArray());
        return json.toString();
    }

    private class SearchSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        SearchSocket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                search(conn, new JSONObject(message));
            } catch (JSONException e) {
                conn.send("{\"msg_type\":\"error\",\"data\":{},\"errors\":[\"unreadable message\"]}");
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    // MARK: files

    private static String resource(String name) throws IOException {
        try (InputStream in = DralefenStandInServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
