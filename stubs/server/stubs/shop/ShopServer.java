/*
 * Stand-in for the shop's REST API, which can't be had here: the endpoints of the app's Retrofit
 * interfaces (com.zalmerix.external.api), plus the two outside services the app calls beside it, the
 * maps directions call and the social-proof (taggstar) calls. An in-process HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port, its data set in shop/*.json on the test class path
 * (stubs/data/shop). Every answer is computed from the request and the state kept here: users and
 * tokens (this file), carts, coupons and saved items (Carts), catalogue, search and CMS (Catalog),
 * stores, directions and social proof (Places).
 *
 *   ShopServer shop = ShopServer.start();   // shop.baseUrl() is "http://127.0.0.1:PORT/"
 *   ...
 *   shop.stop();
 *
 * All paths are served from the root, so one base URL serves the interfaces whose paths have a
 * leading slash and those without one. The same paths are also served over HTTPS on a second port
 * with the self-signed certificate in shop/tls.p12 (certificate()): the image URLs handed out have
 * no scheme ("//127.0.0.1:PORT/images/pink.png"), as the app adds "https:" and asks for the WebP
 * form ("pink.WebP").
 */
package stubs.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public final class ShopServer {

    static final Gson GSON = new Gson();
    private static final char[] TLS_PASSWORD = "stand-in".toCharArray();

    final Catalog catalog;
    final Carts carts;
    final Places places;
    private final HttpServer http;
    private final HttpsServer https;
    private final KeyStore tls;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private final Map<String, User> users = new HashMap<>();          // by customer id
    private final Map<String, User> usersByName = new HashMap<>();    // standard users by lower-case email
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final List<PasswordReset> passwordResets = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(8800000);
    private int tokenLifetimeSeconds = 3600;

    private ShopServer() throws IOException {
        catalog = new Catalog(this);
        carts = new Carts(this);
        places = new Places(this);
        for (JsonElement e : readJson("users.json").getAsJsonArray()) {
            User u = GSON.fromJson(e, User.class);
            u.id = nextId();
            users.put(u.id, u);
            usersByName.put(u.username.toLowerCase(), u);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        tls = keyStore();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(tls)));
        https.setExecutor(pool);
        https.createContext("/", this::handle);

        route("POST", "v2/users/login", this::login);
        route("POST", "v1/identity/token", this::refresh);
        route("DELETE", "v1/identity/token", this::revoke);
        route("POST", "v2/users", this::register);
        route("POST", "v1/users/password", this::resetPassword);
        route("GET", "v1/users/me", r -> userJson(r.standardUser()));
        route("POST", "v1/users/me/sync", r -> carts.sync(r));
        route("GET", "v2/carts/my-cart", carts::get);
        route("POST", "v2/carts/my-cart/entries", carts::add);
        route("PUT", "v2/carts/my-cart/entries/([^/]+)", carts::edit);
        route("DELETE", "v2/carts/my-cart/entries/([^/]+)", carts::delete);
        route("POST", "v2/carts/my-cart/coupons", carts::addCoupon);
        route("DELETE", "v2/carts/my-cart/coupons/([^/]+)", carts::removeCoupon);
        route("GET", "v1/customer/saveditems/([^/]*)", carts::savedItems);
        route("POST", "v1/customer/saveditems/?([^/]*)", carts::addSavedItem);
        route("DELETE", "v1/customer/saveditems/([^/]*)/([^/]+)", carts::removeSavedItem);
        route("PUT", "v1/customer/saveditems/([^/]*)/([^/]+)", carts::updateSavedItem);
        route("GET", "api/v1/app-landing-site/countries", catalog::countries);
        route("GET", "api/v1/([^/]+)/products/search", catalog::search);
        route("GET", "api/v1/([^/]+)/categories/([^/]+)/products", catalog::categoryProducts);
        route("GET", "api/v1/([^/]+)/products/([^/]+)/details", catalog::details);
        route("GET", "api/v1/([^/]+)/products/([^/]+)/offer", catalog::offer);
        route("GET", "api/v1/([^/]+)/content/pages", catalog::page);
        route("GET", "api/v1/([^/]+)/categories", catalog::categories);
        route("GET", "mobile/v1/stores", places::stores);
        route("GET", "mobile/v1/stores/([^/]+)", places::store);
        // The public directions service answers on its own host; here it is served under this
        // server's base URL beside the shop's paths.
        route("GET", "maps/api/directions/json", places::directions);
        route("POST", "taggstar/.*", places::socialProof);
        route("GET", "images/([a-z0-9-]+)\\.png", r -> new Reply(200, "image/png", readBytes("images/" + r.group(1) + ".png")));
        route("GET", "images/([a-z0-9-]+)\\.WebP", r -> new Reply(200, "image/webp", readBytes("images/" + r.group(1) + ".webp")));
    }

    /** Starts a new server with fresh state on a free loopback port. */
    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            server.http.start();
            server.https.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/": the base URL of every endpoint. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** "//127.0.0.1:PORT/images/": where the images are, over HTTPS, without the scheme that the app adds. */
    public String imageBaseUrl() {
        return "//" + https.getAddress().getAddress().getHostAddress() + ":" + https.getAddress().getPort() + "/images/";
    }

    /** The self-signed certificate that the HTTPS port presents, for the host to trust. */
    public Certificate certificate() {
        try {
            return tls.getCertificate("shop");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyStore keyStore() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(readBytes("tls.p12")), TLS_PASSWORD);
            return store;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * TLS by Conscrypt, Android's TLS provider, which Robolectric installs first: the JDK's own TLS
     * fails to start under it (its EC parameters are then Conscrypt's, which lack the binary curves).
     */
    private static SSLContext sslContext(KeyStore store) {
        try {
            Provider conscrypt = Conscrypt.newProvider();
            KeyManagerFactory keys = KeyManagerFactory.getInstance("PKIX", conscrypt);
            keys.init(store, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS", conscrypt);
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lifetime of the access tokens issued from now on (3600 s by default). */
    public synchronized void setTokenLifetimeSeconds(int seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /** Sets the stock level of a size (by its size product code), as a delivery or a sale would. */
    public synchronized void setStock(String sizeCode, int level) {
        catalog.size(sizeCode).stock = level;
    }

    /** The password-reset requests received so far. */
    public synchronized List<PasswordReset> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    public record PasswordReset(String email, String site, boolean knownUser, Instant at) { }

    // ---- accounts and tokens ----

    static final class User {
        String id, username, password, title, firstName, lastName, gender, dateOfBirth, mobileNumber;
        boolean marketingOptIn, anonymous;
        String savedItemsId;
        boolean cartMerged; // an anonymous user whose cart went to the account it signed in to
    }

    static final class Session {
        User user;
        String access, refresh, idToken;
        long expiresAt;
    }

    User user(String id) {
        return users.get(id);
    }

    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private Session newSession(User user) {
        Session s = new Session();
        s.user = user;
        s.access = UUID.randomUUID().toString();
        s.refresh = UUID.randomUUID().toString();
        s.idToken = user.anonymous ? null : "id-" + UUID.randomUUID();
        s.expiresAt = System.currentTimeMillis() + tokenLifetimeSeconds * 1000L;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return s;
    }

    private void endSession(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
    }

    private JsonObject tokenJson(Session s) {
        long left = Math.max(0, (s.expiresAt - System.currentTimeMillis()) / 1000);
        return obj("access_token", s.access, "expires_in", left, "id_token", s.idToken,
                "refresh_token", s.refresh, "token_type", "bearer");
    }

    private JsonObject authJson(Session s, String syncStatus) {
        return obj("customerId", s.user.id, "token", tokenJson(s), "sync", obj("status", syncStatus));
    }

    /** The session of the request's bearer token, or null when it sends none. Expired or unknown: 401. */
    Session session(Req r) {
        String header = r.header("X-NLK-AUTH-HYBRIS");
        if (header == null || !header.startsWith("Bearer ")) return null;
        Session s = byAccess.get(header.substring("Bearer ".length()).trim());
        if (s == null) throw new Fail(401, "InvalidTokenError", "Invalid access token");
        if (System.currentTimeMillis() >= s.expiresAt) throw new Fail(401, "InvalidTokenError", "Access token expired");
        return s;
    }

    private Object login(Req r) {
        r.site();
        JsonObject body = r.json();
        User u = usersByName.get(str(body, "username").toLowerCase());
        if (u == null || !u.password.equals(str(body, "password")) || str(body, "client_id").isEmpty()) {
            throw new Fail(400, "InvalidCredentialsError", "Bad credentials");
        }
        Session anon = session(r);
        String sync = "success";
        if (anon != null && anon.user.anonymous) {
            sync = carts.mergeCart(anon.user, u) ? "success" : "failure";
        }
        return authJson(newSession(u), sync);
    }

    private Object register(Req r) {
        r.site();
        JsonObject body = r.json();
        String type = str(body, "userType");
        if (str(body, "password").isEmpty() || str(body, "client_id").isEmpty()) {
            throw new Fail(400, "ValidationError", "password and client_id are required");
        }
        User u = new User();
        u.id = nextId();
        u.password = str(body, "password");
        if ("anonymous".equals(type)) {
            u.anonymous = true;
            users.put(u.id, u);
            return authJson(newSession(u), "success");
        }
        if (!"standard".equals(type)) throw new Fail(400, "ValidationError", "Unknown userType " + type);
        u.username = str(body, "username");
        u.title = str(body, "title");
        u.firstName = str(body, "firstName");
        u.lastName = str(body, "lastName");
        if (!u.username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "ValidationError", "username is not an email address");
        if (u.password.length() < 6) throw new Fail(400, "ValidationError", "password is too short");
        if (u.firstName.isEmpty() || u.lastName.isEmpty()) throw new Fail(400, "ValidationError", "firstName and lastName are required");
        if (!body.has("over18Confirmation") || !body.get("over18Confirmation").getAsBoolean()) {
            throw new Fail(400, "ValidationError", "over18Confirmation is required");
        }
        if (usersByName.containsKey(u.username.toLowerCase())) throw new Fail(400, "DuplicateUidError", "An account already exists for " + u.username);
        users.put(u.id, u);
        usersByName.put(u.username.toLowerCase(), u);
        Session anon = session(r);
        String sync = "success";
        if (anon != null && anon.user.anonymous) {
            sync = carts.mergeCart(anon.user, u) && carts.mergeSavedItems(anon.user, u) ? "success" : "failure";
        }
        return authJson(newSession(u), sync);
    }

    private Object refresh(Req r) {
        Map<String, String> form = r.form();
        if (!"refresh_token".equals(form.get("grant_type"))) {
            return new Reply(400, obj("error", "unsupported_grant_type", "error_description", "grant_type must be refresh_token"));
        }
        Session old = byRefresh.get(form.getOrDefault("refresh_token", ""));
        if (old == null) return new Reply(400, obj("error", "invalid_grant", "error_description", "Invalid refresh token"));
        endSession(old);
        return tokenJson(newSession(old.user));
    }

    private Object revoke(Req r) {
        Session s = session(r);
        if (s == null) throw new Fail(401, "InvalidTokenError", "No access token");
        endSession(s);
        return new Reply(204, "application/json", new byte[0]);
    }

    private Object resetPassword(Req r) {
        String site = r.site();
        String email = str(r.json(), "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "ValidationError", "email is not an email address");
        passwordResets.add(new PasswordReset(email, site, usersByName.containsKey(email.toLowerCase()), Instant.now()));
        return new Reply(202, "application/json", new byte[0]);
    }

    private JsonObject userJson(User u) {
        return obj("email", u.username, "title", u.title, "firstName", u.firstName, "lastName", u.lastName,
                "gender", u.gender, "dateOfBirth", u.dateOfBirth, "mobileNumber", u.mobileNumber,
                "marketingOptIn", u.marketingOptIn, "customerId", u.id, "externalCustomerId", "EXT" + u.id);
    }

    // ---- HTTP plumbing ----

    interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, Pattern path, Handler handler) { }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    /** A reply other than a 200 with a JSON body. */
    record Reply(int status, String type, byte[] body) {
        Reply(int status, JsonElement json) {
            this(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answer: {"errors":[{"type":..., "message":...}]} with its status. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;

        Fail(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        JsonObject body() {
            return obj("errors", List.of(obj("type", type, "message", getMessage())));
        }
    }

    /** One request: its path groups, query, headers and body. */
    final class Req {
        final String method;
        final Matcher path;
        final Map<String, String> query;
        final HttpExchange exchange;
        final String body;

        Req(HttpExchange ex, Matcher path, String body) {
            this.exchange = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        String group(int i) {
            return decode(path.group(i));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Fail(400, "ValidationError", "Body is not a JSON object");
        }

        Map<String, String> form() {
            return parseForm(body);
        }

        /** The X-NLK-SITE header; missing or unknown is a 400 (the app's "header" error). */
        String site() {
            String site = header("X-NLK-SITE");
            if (site == null || site.isEmpty()) throw new Fail(400, "MissingHeaderError", "X-NLK-SITE header is required");
            catalog.site(site);
            return site;
        }

        /** The signed-in user (anonymous or standard); no token or a bad one is a 401. */
        User user() {
            Session s = session(this);
            if (s == null) throw new Fail(401, "InvalidTokenError", "Access token required");
            return s.user;
        }

        User standardUser() {
            User u = user();
            if (u.anonymous) throw new Fail(403, "ForbiddenError", "Not available to anonymous users");
            return u;
        }
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            Reply reply;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
                Route found = null;
                Matcher m = null;
                for (Route route : routes) {
                    m = route.path.matcher(path);
                    if (m.matches() && route.method.equals(ex.getRequestMethod())) {
                        found = route;
                        break;
                    }
                }
                if (found == null) throw new Fail(404, "NotFoundError", ex.getRequestMethod() + " /" + path + " is not served");
                Object result;
                synchronized (this) {
                    result = found.handler.handle(new Req(ex, m, body));
                }
                reply = result instanceof Reply rep ? rep : new Reply(200, (JsonElement) result);
            } catch (Fail f) {
                reply = new Reply(f.status, f.body());
            } catch (RuntimeException e) {
                reply = new Reply(500, new Fail(500, "ServerError", String.valueOf(e)).body());
            }
            ex.getResponseHeaders().set("Content-Type", reply.type() + (reply.type().startsWith("application/json") ? "; charset=utf-8" : ""));
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) ex.getResponseBody().write(reply.body());
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String decode(String pathPart) {
        return URLDecoder.decode(pathPart.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---- data files and JSON helpers ----

    static byte[] readBytes(String name) {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop/" + name)) {
            if (in == null) throw new Fail(404, "NotFoundError", name + " not found");
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonElement readJson(String name) {
        return JsonParser.parseReader(new InputStreamReader(new ByteArrayInputStream(readBytes(name)), StandardCharsets.UTF_8));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object item : c) a.add(json(item));
            return a;
        }
        throw new IllegalArgumentException("No JSON for " + v.getClass());
    }

    static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
