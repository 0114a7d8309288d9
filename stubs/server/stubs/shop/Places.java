/*
 * Part of the stand-in for the shop's REST API (see ShopServer): the store finder (shop/stores.json:
 * search by term or by distance from a point, opening hours and open status from the store's own
 * clock), and two outside services the app calls: the maps directions call (a route between the two
 * given points in the maps API's JSON shape, with encoded polylines) and the social-proof calls
 * (messages from the product visits counted here and the carts that hold the product).
 */
package stubs.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.shop.Catalog.Product;
import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Req;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.shop.ShopServer.GSON;
import static stubs.shop.ShopServer.obj;
import static stubs.shop.ShopServer.str;

final class Places {

    private static final double SEARCH_RADIUS_MILES = 50;
    private static final double KM_PER_MILE = 1.609344;

    static final class Store {
        String id, name, address, country, zone, phoneNumber;
        double latitude, longitude;
        List<String> ranges;
        Map<String, String> hours; // day -> "09:00-21:00", or "-" when closed
    }

    private record Visit(String visitor, long at) { }

    private final ShopServer server;
    private final List<Store> stores = new ArrayList<>();
    private final Map<String, List<Visit>> visits = new HashMap<>(); // by product id as sent

    Places(ShopServer server) {
        this.server = server;
        for (JsonElement e : ShopServer.readJson("stores.json").getAsJsonArray()) stores.add(GSON.fromJson(e, Store.class));
    }

    // ---- store finder ----

    Object stores(Req r) {
        r.site();
        String country = r.header("X-NLK-COUNTRY");
        int limit = Math.max(1, r.intParam("limit", 10));
        List<Store> inCountry = stores.stream().filter(s -> country == null || country.isEmpty() || s.country.equalsIgnoreCase(country)).toList();
        List<JsonObject> out = new ArrayList<>();
        if (!r.param("latitude").isEmpty() && !r.param("longitude").isEmpty()) {
            double lat = parse(r.param("latitude")), lng = parse(r.param("longitude"));
            List<Store> near = inCountry.stream().filter(s -> miles(lat, lng, s.latitude, s.longitude) <= SEARCH_RADIUS_MILES)
                    .sorted(Comparator.comparingDouble(s -> miles(lat, lng, s.latitude, s.longitude))).limit(limit).toList();
            near.forEach(s -> out.add(storeJson(s, lat, lng)));
            return obj("stores", out, "mapConfig", obj(
                    "areaSearched", obj("areaMiles", fmt(SEARCH_RADIUS_MILES), "areaKM", fmt(SEARCH_RADIUS_MILES * KM_PER_MILE)),
                    "searchBound", bounds(near, lat, lng)));
        }
        String term = r.param("searchTerm").trim().toLowerCase(Locale.ROOT);
        if (term.isEmpty()) throw new Fail(400, "ValidationError", "searchTerm or latitude and longitude are required");
        List<Store> found = inCountry.stream().filter(s -> (s.name + " " + s.address).toLowerCase(Locale.ROOT).contains(term)).limit(limit).toList();
        found.forEach(s -> out.add(storeJson(s, Double.NaN, Double.NaN)));
        return obj("stores", out, "mapConfig", obj("searchBound", bounds(found, Double.NaN, Double.NaN)));
    }

    Object store(Req r) {
        r.site();
        String id = r.group(1);
        Store s = stores.stream().filter(x -> x.id.equals(id) || x.name.equalsIgnoreCase(id)).findFirst()
                .orElseThrow(() -> new Fail(404, "UnknownIdentifierError", "Store '" + id + "' not found"));
        boolean located = !r.param("latitude").isEmpty() && !r.param("longitude").isEmpty();
        return obj("store", storeJson(s, located ? parse(r.param("latitude")) : Double.NaN, located ? parse(r.param("longitude")) : Double.NaN));
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new Fail(400, "ValidationError", "'" + number + "' is not a number");
        }
    }

    private JsonObject storeJson(Store s, double lat, double lng) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(s.zone));
        List<JsonObject> hours = new ArrayList<>();
        for (int i = 0; i < 7; i++) { // today first
            DayOfWeek day = now.getDayOfWeek().plus(i);
            String[] times = times(s, day);
            hours.add(obj("day", day.name(), "openingTime", times[0], "closingTime", times[1]));
        }
        double miles = Double.isNaN(lat) ? Double.NaN : miles(lat, lng, s.latitude, s.longitude);
        return obj("storeId", s.id, "name", s.name, "address", s.address, "phoneNumber", s.phoneNumber,
                "openStatus", openStatus(times(s, now.getDayOfWeek()), now.toLocalTime()), "openingHours", hours,
                "location", obj("latitude", s.latitude, "longitude", s.longitude),
                "distanceMiles", Double.isNaN(miles) ? "" : fmt(miles), "distanceKM", Double.isNaN(miles) ? "" : fmt(miles * KM_PER_MILE),
                "ranges", s.ranges);
    }

    private static String[] times(Store s, DayOfWeek day) {
        String h = s.hours.getOrDefault(day.name(), "-");
        return h.contains("-") && h.length() > 1 ? h.split("-") : new String[]{"", ""};
    }

    private static String openStatus(String[] times, LocalTime now) {
        if (times[0].isEmpty()) return "CLOSED";
        LocalTime open = LocalTime.parse(times[0]), close = LocalTime.parse(times[1]);
        if (now.isBefore(open)) return now.isAfter(open.minusHours(1)) ? "OPENING_SOON" : "CLOSED";
        if (now.isBefore(close)) return now.isAfter(close.minusHours(1)) ? "CLOSING_SOON" : "OPEN";
        return "CLOSED";
    }

    private static JsonObject bounds(List<Store> list, double lat, double lng) {
        if (list.isEmpty()) return null;
        double n = -90, south = 90, e = -180, w = 180;
        for (Store s : list) {
            n = Math.max(n, s.latitude);
            south = Math.min(south, s.latitude);
            e = Math.max(e, s.longitude);
            w = Math.min(w, s.longitude);
        }
        if (!Double.isNaN(lat)) {
            n = Math.max(n, lat);
            south = Math.min(south, lat);
            e = Math.max(e, lng);
            w = Math.min(w, lng);
        }
        return obj("northeast", obj("lat", n, "long", e), "southwest", obj("lat", south, "long", w));
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    // ---- directions (maps API shape) ----

    Object directions(Req r) {
        // The public Directions API answers REQUEST_DENIED for a key it does not accept; this stub
        // accepts any non-empty key and denies only a missing or empty one.
        if (r.param("key").isEmpty()) return obj("routes", List.of(), "status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.");
        // The public API also geocodes addresses and place names in origin and destination; here
        // only "lat,lng" text is read, and anything else, an address included, gives NOT_FOUND
        // with an empty routes list.
        double[] from = latLng(r.param("origin")), to = latLng(r.param("destination"));
        if (from == null || to == null) return obj("routes", List.of(), "status", "NOT_FOUND");
        // An unknown mode is not rejected as it is by the public API: it is echoed in travel_mode
        // and the summary, and it moves at the driving speed.
        String mode = r.param("mode").isEmpty() ? "driving" : r.param("mode");
        // Times come from a fixed speed per mode, not from roads or traffic as in the public API;
        // a 7 km drive, for example, takes 7 / 35 * 3600 = 720 s, shown as "12 mins".
        double kmh = switch (mode) {
            case "walking" -> 5;
            case "bicycling" -> 15;
            case "transit" -> 25;
            default -> 35;
        };
        // A street-grid route: along the latitude to half way, across, then on to the destination.
        double midLat = (from[0] + to[0]) / 2;
        // Unlike the public API, which follows real roads and may offer several routes, this
        // always answers with one route of one leg made of these three straight steps, whatever
        // lies between the points.
        double[][] points = {from, {midLat, from[1]}, {midLat, to[1]}, to};
        List<JsonObject> steps = new ArrayList<>();
        double km = 0;
        for (int i = 0; i < 3; i++) {
            double stepKm = miles(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1]) * KM_PER_MILE;
            km += stepKm;
            steps.add(obj("start_location", point(points[i]), "end_location", point(points[i + 1]),
                    "distance", obj("text", fmt(stepKm) + " km", "value", Math.round(stepKm * 1000)),
                    "duration", duration(stepKm / kmh * 3600), "travel_mode", mode.toUpperCase(Locale.ROOT),
                    "polyline", obj("points", encode(new double[][]{points[i], points[i + 1]}))));
        }
        // Transit gets a flat 300 s added in place of timetable data, and the leg carries none of
        // the departure or arrival times that the public API gives for that mode.
        double seconds = km / kmh * 3600 + ("transit".equals(mode) ? 300 : 0);
        JsonObject leg = obj("start_location", point(from), "end_location", point(to),
                "distance", obj("text", fmt(km) + " km", "value", Math.round(km * 1000)), "duration", duration(seconds), "steps", steps);
        JsonObject bounds = obj("northeast", obj("lat", Math.max(from[0], to[0]), "lng", Math.max(from[1], to[1])),
                "southwest", obj("lat", Math.min(from[0], to[0]), "lng", Math.min(from[1], to[1])));
        return obj("routes", List.of(obj("bounds", bounds, "legs", List.of(leg), "overview_polyline", obj("points", encode(points)),
                "summary", mode + " route")), "status", "OK");
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject point(double[] p) {
        return obj("lat", p[0], "lng", p[1]);
    }

    private static JsonObject duration(double seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60));
        String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + minutes % 60 + " mins";
        return obj("text", text, "value", Math.round(seconds));
    }

    /** The maps API's encoded polyline: deltas of the 1e5-scaled coordinates, 5-bit chunks from '?'. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---- social proof ----

    /** POST taggstar/...: a product visit ({"product":{"id"}}) is counted; a category view ({"products":[ids]}) is not. */
    Object socialProof(Req r) {
        JsonObject body = r.json();
        String visitor = body.has("visitor") ? str(body.getAsJsonObject("visitor"), "id") : "";
        List<String> ids = new ArrayList<>();
        if (body.has("product")) {
            String id = str(body.getAsJsonObject("product"), "id");
            if (id.isEmpty()) throw new Fail(400, "ValidationError", "product.id is required");
            visits.computeIfAbsent(id, k -> new ArrayList<>()).add(new Visit(visitor, System.currentTimeMillis()));
            ids.add(id);
        } else if (body.has("products")) {
            body.getAsJsonArray("products").forEach(e -> ids.add(e.getAsString()));
        } else {
            throw new Fail(400, "ValidationError", "product or products is required");
        }
        List<JsonObject> proof = new ArrayList<>();
        for (String id : ids) {
            List<JsonObject> messages = messages(id, visitor);
            if (body.has("product") || !messages.isEmpty()) proof.add(obj("product", obj("id", id), "messages", messages));
        }
        return obj("result", obj("moduleRunId", UUID.randomUUID().toString(), "eventGroupId", UUID.randomUUID().toString(), "success", true),
                "socialProof", proof);
    }

    private List<JsonObject> messages(String id, String visitor) {
        List<JsonObject> out = new ArrayList<>();
        long since = System.currentTimeMillis() - 24 * 3600 * 1000L;
        long others = visits.getOrDefault(id, List.of()).stream().filter(v -> v.at >= since && !v.visitor.equals(visitor))
                .map(Visit::visitor).distinct().count();
        if (others > 0) {
            out.add(obj("category", "VIEWS", "code", "VIEWED_24H", "data", String.valueOf(others),
                    "message", "Popular|" + others + (others == 1 ? " other person has" : " other people have") + " viewed this in the last 24 hours"));
        }
        Product p = server.catalog.product(id);
        if (p != null) {
            int inBags = server.carts.cartsHolding(p);
            if (inBags > 0) {
                out.add(obj("category", "BASKET", "code", "IN_BAGS", "data", String.valueOf(inBags),
                        "message", "In demand|In " + inBags + (inBags == 1 ? " bag" : " bags") + " right now"));
            }
            int stock = p.totalStock();
            if (stock > 0 && stock <= 10) {
                out.add(obj("category", "STOCK", "code", "LOW_STOCK", "data", String.valueOf(stock), "message", "Hurry|Only " + stock + " left"));
            }
        }
        return out;
    }
}
