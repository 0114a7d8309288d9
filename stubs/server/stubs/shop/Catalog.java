/*
 * Part of the stand-in for the shop's REST API (see ShopServer): the catalogue (shop/catalog.json),
 * prices per app site (shop/countries.json), product search and category listing with paging, sort
 * and facets in the app's query format ("term:sort:key:value:..."), product detail, offer and
 * shop-the-look, the category tree, CMS pages by label (shop/pages.json) and the country list.
 */
package stubs.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Req;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubs.shop.ShopServer.GSON;
import static stubs.shop.ShopServer.listOrEmpty;
import static stubs.shop.ShopServer.obj;

final class Catalog {

    static final class Category {
        String code, name, gender;
        List<Category> children;
        transient Category parent;
    }

    static final class Promo {
        String code, title, description;
        int priority, minQuantity, percentOff;
    }

    static final class Product {
        String style, name, category, summary, description, modelDescription, washCare, sizeGuide, added;
        double price;
        Double previousPrice;
        int popularity;
        Map<String, JsonObject> badges;
        List<Promo> promotions;
        List<String> shopTheLook, undeliverableTo;
        List<Colour> colours;

        int totalStock() {
            return colours.stream().flatMap(c -> c.sizeList.stream()).mapToInt(s -> s.stock).sum();
        }
    }

    static final class Colour {
        String name;
        Map<String, Integer> sizes;
        transient String code, hex, image;
        transient Product product;
        transient List<Size> sizeList;

        boolean available() {
            return sizeList.stream().anyMatch(s -> s.stock > 0);
        }
    }

    static final class Size {
        final String code, sku, name;
        final Colour colour;
        int stock;

        Size(String code, String name, Colour colour, int stock) {
            this.code = code;
            this.sku = "9" + code;
            this.name = name;
            this.colour = colour;
            this.stock = stock;
        }
    }

    /** An app site with its currency: prices in the data are in GBP and converted at the rate. */
    record Site(String appSite, String currency, String symbol, double rate) { }

    private static final String[][] SORTS = {{"relevance", "Relevance"}, {"price-asc", "Price (Low - High)"},
            {"price-desc", "Price (High - Low)"}, {"newest", "Newest"}, {"bestSeller", "Best Sellers"}};
    private static final int[] PRICE_BANDS = {0, 10, 20, 30, 50};

    private final ShopServer server;
    final List<Product> products = new ArrayList<>();
    private final List<Category> roots = new ArrayList<>();
    private final Map<String, Category> categories = new HashMap<>();
    private final Map<String, Product> byStyle = new HashMap<>();
    private final Map<String, Colour> byColour = new HashMap<>();
    private final Map<String, Size> bySize = new HashMap<>();
    private final Map<String, Site> sites = new HashMap<>();
    private final JsonObject countries;
    private final List<JsonObject> pages = new ArrayList<>();
    private final Instant loaded = Instant.now().truncatedTo(ChronoUnit.SECONDS);

    Catalog(ShopServer server) {
        this.server = server;
        JsonObject data = ShopServer.readJson("catalog.json").getAsJsonObject();
        JsonObject hexes = data.getAsJsonObject("colours");
        for (JsonElement e : data.getAsJsonArray("categories")) {
            Category c = GSON.fromJson(e, Category.class);
            roots.add(c);
            index(c, null);
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            Product p = GSON.fromJson(e, Product.class);
            products.add(p);
            byStyle.put(p.style, p);
            for (int i = 0; i < p.colours.size(); i++) {
                Colour c = p.colours.get(i);
                c.product = p;
                c.code = p.style + String.format("%03d", i + 1);
                c.hex = hexes.get(c.name).getAsString();
                c.image = c.name.toLowerCase(Locale.ROOT);
                c.sizeList = new ArrayList<>();
                int j = 0;
                for (Map.Entry<String, Integer> s : c.sizes.entrySet()) {
                    Size size = new Size(c.code + String.format("%02d", ++j), s.getKey(), c, s.getValue());
                    c.sizeList.add(size);
                    bySize.put(size.code, size);
                }
                byColour.put(c.code, c);
            }
        }
        countries = ShopServer.readJson("countries.json").getAsJsonObject();
        for (JsonElement e : countries.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            String currency = c.get("defaultCurrency").getAsString();
            sites.put(c.get("appsite").getAsString(), new Site(c.get("appsite").getAsString(), currency,
                    countries.getAsJsonObject("symbols").get(currency).getAsString(),
                    countries.getAsJsonObject("rates").get(currency).getAsDouble()));
        }
        for (JsonElement e : ShopServer.readJson("pages.json").getAsJsonArray()) pages.add(e.getAsJsonObject());
    }

    private void index(Category c, Category parent) {
        c.parent = parent;
        c.children = listOrEmpty(c.children);
        if (c.gender == null && parent != null) c.gender = parent.gender;
        categories.put(c.code, c);
        for (Category child : c.children) index(child, c);
    }

    // ---- lookups and prices ----

    Site site(String appSite) {
        Site site = sites.get(appSite);
        if (site == null) throw new Fail(400, "UnknownSiteError", "Unknown site " + appSite);
        return site;
    }

    Product product(String code) {
        Colour c = colourOrNull(code);
        return c == null ? null : c.product;
    }

    /** The colour named by a style, colour or size code; null when none. */
    Colour colourOrNull(String code) {
        if (byColour.containsKey(code)) return byColour.get(code);
        if (bySize.containsKey(code)) return bySize.get(code).colour;
        Product p = byStyle.get(code);
        return p == null ? null : p.colours.get(0);
    }

    Size sizeOrNull(String code) {
        return bySize.get(code);
    }

    Size size(String code) {
        Size s = bySize.get(code);
        if (s == null) throw new IllegalArgumentException("No size " + code);
        return s;
    }

    static String stockStatus(int level) {
        return level <= 0 ? "OUT_OF_STOCK" : level <= 3 ? "LOW_STOCK" : "AVAILABLE";
    }

    static boolean deliverable(Product p, Site site) {
        return !listOrEmpty(p.undeliverableTo).contains(site.appSite());
    }

    double amount(Site site, double gbp) {
        return Math.round(gbp * site.rate() * 100) / 100.0;
    }

    String formatted(Site site, double value) {
        return site.symbol() + String.format(Locale.ROOT, "%.2f", value);
    }

    /** Price as the catalogue DTOs read it: {formattedValue, value, currencyIso}; value already converted. */
    JsonObject price(Site site, double value) {
        return obj("formattedValue", formatted(site, value), "value", value, "currencyIso", site.currency());
    }

    /** Price as the cart DTOs read it: {currency, value, formattedValue}. */
    JsonObject money(Site site, double value) {
        value = Math.round(value * 100) / 100.0;
        return obj("currency", site.currency(), "value", value, "formattedValue", formatted(site, value));
    }

    String imageUrl(String image) {
        return server.imageBaseUrl() + image + ".png";
    }

    JsonObject badge(Product p, String kind) {
        JsonObject b = p.badges == null ? null : p.badges.get(kind);
        if (b == null) return null;
        String url = imageUrl(b.get("image").getAsString());
        return obj("badgeType", b.get("badgeType").getAsString(), "overlayURL", url, "imageURL", url,
                "priority", b.get("priority").getAsInt(), "badgeText", b.get("badgeText").getAsString());
    }

    List<JsonObject> colourOptions(Product p) {
        return p.colours.stream().map(c -> obj("code", c.code, "value", c.name, "swatchColourName", c.name,
                "swatchColour", c.hex, "available", c.available())).collect(Collectors.toList());
    }

    // ---- product JSON ----

    private JsonObject listItem(Site site, Colour c) {
        Product p = c.product;
        return obj("code", c.code, "name", p.name,
                "gallery", List.of(obj("url", imageUrl(c.image), "video", false, "primary", true)),
                "colourOptions", colourOptions(p), "price", price(site, amount(site, p.price)),
                "previousPrice", p.previousPrice == null ? null : price(site, amount(site, p.previousPrice)),
                "overlayBadge", badge(p, "overlay"), "highlightBadge", badge(p, "highlight"), "promotionBadge", badge(p, "promotion"));
    }

    JsonObject detail(Site site, Colour c) {
        Product p = c.product;
        String url = imageUrl(c.image);
        return obj("code", c.code, "name", p.name, "summary", p.summary, "description", p.description,
                "modelDescription", p.modelDescription, "washCare", p.washCare, "sizeGuide", p.sizeGuide,
                "gallery", List.of(
                        obj("sequenceNumber", 0, "doubleWidth", false, "model", true, "video", false, "url", url, "primary", true),
                        obj("sequenceNumber", 1, "doubleWidth", true, "model", false, "video", false, "url", url, "primary", false)),
                "overlayBadge", badge(p, "overlay"), "highlightBadge", badge(p, "highlight"), "promotionBadge", badge(p, "promotion"),
                "colourOptions", colourOptions(p),
                "references", p.shopTheLook == null ? null : List.of(obj("productCodes", p.shopTheLook, "type", "SHOP_THE_LOOK")),
                "price", price(site, amount(site, p.price)),
                "previousPrice", p.previousPrice == null ? null : price(site, amount(site, p.previousPrice)));
    }

    private Colour colourFromPath(Req r) {
        Colour c = colourOrNull(r.group(2));
        if (c == null) throw new Fail(404, "UnknownIdentifierError", "Product with code '" + r.group(2) + "' not found");
        return c;
    }

    Object details(Req r) {
        return detail(site(r.group(1)), colourFromPath(r));
    }

    Object offer(Req r) {
        Site site = site(r.group(1));
        Colour c = colourFromPath(r);
        Product p = c.product;
        boolean deliverable = deliverable(p, site);
        List<JsonObject> sizes = c.sizeList.stream().map(s -> obj("code", s.code, "sku", s.sku, "sizeCode", s.name,
                "value", s.name, "purchasable", deliverable && s.stock > 0, "deliverable", deliverable, "hasStock", s.stock > 0,
                "stockStatus", stockStatus(s.stock), "stockLevel", s.stock)).collect(Collectors.toList());
        List<JsonObject> promos = listOrEmpty(p.promotions).stream().map(pr -> obj("code", pr.code, "title", pr.title,
                "description", pr.description, "priority", pr.priority)).collect(Collectors.toList());
        return obj("code", c.code, "colourOptions", colourOptions(p), "sizeOptions", sizes,
                "price", price(site, amount(site, p.price)),
                "previousPrice", p.previousPrice == null ? null : price(site, amount(site, p.previousPrice)), "promotions", promos);
    }

    // ---- search, category listing, facets ----

    Object search(Req r) {
        Site site = site(r.group(1));
        if (r.query.containsKey("productCodes")) { // shop the look: same path, other answer
            List<JsonObject> found = new ArrayList<>();
            for (String code : r.param("productCodes").split(",")) {
                Colour c = colourOrNull(code.trim());
                if (c != null) found.add(detail(site, c));
            }
            return obj("products", found);
        }
        return list(site, null, r);
    }

    Object categoryProducts(Req r) {
        Category c = categories.get(r.group(2));
        if (c == null) throw new Fail(404, "UnknownIdentifierError", "Category with code '" + r.group(2) + "' not found");
        return list(site(r.group(1)), c, r);
    }

    private record Pair(String key, String value) { }

    private JsonObject list(Site site, Category category, Req r) {
        String[] parts = r.param("query").split(":", -1);
        String term = parts[0].trim();
        String wanted = !r.param("sort").isEmpty() ? r.param("sort") : parts.length > 1 ? parts[1] : "";
        String sortCode = Arrays.stream(SORTS).anyMatch(s -> s[0].equals(wanted)) ? wanted : "relevance";
        Set<Pair> selected = new LinkedHashSet<>();
        for (int i = 2; i + 1 < parts.length; i += 2) selected.add(new Pair(parts[i], parts[i + 1]));

        List<Product> base = new ArrayList<>();
        Map<Product, Integer> score = new HashMap<>();
        for (Product p : products) {
            if (category != null && !inCategory(p, category)) continue;
            int s = relevance(p, term);
            if (s < 0) continue;
            base.add(p);
            score.put(p, s);
        }
        List<Product> hits = base.stream().filter(p -> matches(site, p, selected, null)).collect(Collectors.toList());
        Comparator<Product> order = switch (sortCode) {
            case "price-asc" -> Comparator.comparingDouble(p -> p.price);
            case "price-desc" -> Comparator.comparingDouble((Product p) -> p.price).reversed();
            case "newest" -> Comparator.comparing((Product p) -> p.added).reversed();
            case "bestSeller" -> Comparator.comparingInt((Product p) -> p.popularity).reversed();
            default -> Comparator.comparingInt((Product p) -> score.get(p)).reversed();
        };
        hits.sort(order.thenComparing(p -> p.style));

        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int page = Math.max(0, r.intParam("currentPage", 0));
        int total = hits.size();
        List<JsonObject> items = new ArrayList<>();
        Set<String> colourFilter = values(selected, "colour");
        for (Product p : hits.subList(Math.min(total, page * pageSize), Math.min(total, (page + 1) * pageSize))) {
            Colour shown = p.colours.stream().filter(c -> colourFilter.isEmpty() || colourFilter.contains(c.image)).findFirst().orElse(p.colours.get(0));
            items.add(listItem(site, shown));
        }
        List<JsonObject> sorts = new ArrayList<>();
        for (String[] s : SORTS) sorts.add(obj("code", s[0], "name", s[1], "selected", s[0].equals(sortCode)));
        return obj("currentQuery", query(term, sortCode, selected),
                "pagination", obj("pageSize", pageSize, "sort", sortCode, "currentPage", page, "totalResults", total,
                        "totalPages", (total + pageSize - 1) / pageSize),
                "products", items, "sorts", sorts, "facets", facets(site, base, term, sortCode, selected));
    }

    private static JsonObject query(String term, String sort, Set<Pair> pairs) {
        StringBuilder q = new StringBuilder(term).append(':').append(sort);
        for (Pair p : pairs) q.append(':').append(p.key).append(':').append(p.value);
        return obj("query", obj("value", q.toString()));
    }

    private boolean inCategory(Product p, Category c) {
        for (Category at = categories.get(p.category); at != null; at = at.parent) {
            if (at == c) return true;
        }
        return false;
    }

    /** -1 when a word of the term is missing; else a score, name hits weighing most. */
    private int relevance(Product p, String term) {
        int score = 0;
        String name = p.name.toLowerCase(Locale.ROOT);
        StringBuilder rest = new StringBuilder(p.summary + " " + p.description);
        for (Category c = categories.get(p.category); c != null; c = c.parent) rest.append(' ').append(c.name);
        for (Colour c : p.colours) rest.append(' ').append(c.name);
        String other = rest.toString().toLowerCase(Locale.ROOT);
        for (String word : term.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (word.isEmpty()) continue;
            String stem = word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word;
            if (name.contains(stem)) score += 3;
            else if (other.contains(stem)) score += 1;
            else return -1;
        }
        return score;
    }

    private static Set<String> values(Set<Pair> pairs, String key) {
        return pairs.stream().filter(p -> p.key.equals(key)).map(p -> p.value).collect(Collectors.toSet());
    }

    /** Values of one facet key are alternatives, keys all apply; skipKey leaves one key out (for its counts). */
    private boolean matches(Site site, Product p, Set<Pair> selected, String skipKey) {
        for (String key : selected.stream().map(Pair::key).collect(Collectors.toSet())) {
            if (key.equals(skipKey)) continue;
            Set<String> wanted = values(selected, key);
            if (facetValues(site, p, key).stream().noneMatch(wanted::contains)) return false;
        }
        return true;
    }

    /** The values a product has for a facet key: colours, sizes in stock, price band, category. */
    private Set<String> facetValues(Site site, Product p, String key) {
        Set<String> out = new LinkedHashSet<>();
        switch (key) {
            case "colour" -> p.colours.forEach(c -> out.add(c.image));
            case "size" -> p.colours.forEach(c -> c.sizeList.stream().filter(s -> s.stock > 0).forEach(s -> out.add(s.name)));
            case "price" -> out.add(priceBand(amount(site, p.price)));
            case "category" -> out.add(p.category);
            default -> { }
        }
        return out;
    }

    private static String priceBand(double value) {
        for (int i = PRICE_BANDS.length - 1; i >= 0; i--) {
            if (value >= PRICE_BANDS[i]) return i == PRICE_BANDS.length - 1 ? PRICE_BANDS[i] + "+" : PRICE_BANDS[i] + "-" + PRICE_BANDS[i + 1];
        }
        return "0-10";
    }

    private List<JsonObject> facets(Site site, List<Product> base, String term, String sort, Set<Pair> selected) {
        List<JsonObject> facets = new ArrayList<>();
        String[][] keys = {{"category", "Category", "list"}, {"colour", "Colour", "colour"}, {"size", "Size", "grid"}, {"price", "Price", "list"}};
        for (int k = 0; k < keys.length; k++) {
            String key = keys[k][0];
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Product p : base) {
                if (!matches(site, p, selected, key)) continue;
                for (String v : facetValues(site, p, key)) counts.merge(v, 1, Integer::sum);
            }
            for (String v : values(selected, key)) counts.putIfAbsent(v, 0);
            if (counts.isEmpty()) continue;
            List<JsonObject> values = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                Pair pair = new Pair(key, e.getKey());
                Set<Pair> toggled = new LinkedHashSet<>(selected);
                if (!toggled.remove(pair)) toggled.add(pair);
                values.add(obj("code", e.getKey(), "count", e.getValue(), "name", valueName(key, e.getKey()),
                        "query", obj("query", query(term, sort, toggled).get("query")), "selected", selected.contains(pair)));
            }
            facets.add(obj("code", key, "category", key.equals("category"), "multiSelect", true, "name", keys[k][1],
                    "priority", keys.length - k, "facetDisplayType", keys[k][2], "values", values, "visible", true));
        }
        return facets;
    }

    private String valueName(String key, String value) {
        if (key.equals("category")) return categories.get(value).name;
        if (key.equals("colour")) {
            Colour c = byColour.values().stream().filter(x -> x.image.equals(value)).findFirst().orElseThrow();
            return obj("name", c.name, "hexValue", c.hex).toString(); // colour values carry a JSON name
        }
        if (key.equals("price")) return value.endsWith("+") ? "Over " + value.replace("+", "") : value.replace("-", " - ");
        return value;
    }

    // ---- categories, CMS pages, countries ----

    Object categories(Req r) {
        site(r.group(1));
        Category root = categories.get(r.param("rootCategory"));
        if (root == null) throw new Fail(404, "UnknownIdentifierError", "Category with code '" + r.param("rootCategory") + "' not found");
        return ShopServer.json(tree(root, 1, Math.max(1, r.intParam("depth", 1))));
    }

    private List<JsonObject> tree(Category parent, int depth, int maxDepth) {
        List<JsonObject> out = new ArrayList<>();
        Category top = parent;
        while (top.parent != null) top = top.parent;
        for (Category c : parent.children) {
            List<JsonObject> sub = depth < maxDepth ? tree(c, depth + 1, maxDepth) : List.of();
            out.add(obj("depth", depth, "category", obj("code", c.code, "name", c.name, "type", "CATEGORY",
                            "description", c.name, "department", obj("code", top.code, "description", top.name),
                            "webLinkName", c.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                            "canonicalCategoryId", c.code, "subCategories", sub),
                    "gender", c.gender, "updateDate", loaded.toString()));
        }
        return out;
    }

    Object page(Req r) {
        site(r.group(1));
        String label = r.param("label");
        for (JsonObject p : pages) {
            if (!p.getAsJsonArray("labels").contains(new JsonPrimitive(label))) continue;
            JsonObject out = JsonParser.parseString(p.toString().replace("{images}", server.imageBaseUrl())).getAsJsonObject();
            out.remove("labels");
            out.addProperty("label", label);
            out.addProperty("approvalStatus", "APPROVED");
            out.addProperty("default", false);
            out.addProperty("seoNoFollow", false);
            out.addProperty("seoNoIndex", false);
            out.addProperty("seoNoArchive", false);
            out.addProperty("updateDate", loaded.toString());
            return out;
        }
        throw new Fail(404, "CMSItemNotFoundError", "No page with label '" + label + "'");
    }

    Object countries(Req r) {
        String lang = r.param("lang").isEmpty() ? "en" : r.param("lang");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : countries.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonObject names = c.getAsJsonObject("name");
            c.addProperty("name", (names.has(lang) ? names.get(lang) : names.get("en")).getAsString());
            out.add(c);
        }
        out.sort(Comparator.comparing(c -> c.get("name").getAsString()));
        return obj("countries", out);
    }
}
