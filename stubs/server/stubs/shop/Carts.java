/*
 * Part of the stand-in for the shop's REST API (see ShopServer): one cart per user with entries,
 * quantities and sizes checked against stock, multi-buy promotions, coupons (shop/coupons.json),
 * totals and savings; saved-items lists created on the first add; the merge of an anonymous user's
 * cart and saved items into the account it signs in to or registers.
 */
package stubs.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.shop.Catalog.Colour;
import stubs.shop.Catalog.Product;
import stubs.shop.Catalog.Promo;
import stubs.shop.Catalog.Site;
import stubs.shop.Catalog.Size;
import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Req;
import stubs.shop.ShopServer.User;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubs.shop.ShopServer.GSON;
import static stubs.shop.ShopServer.obj;
import static stubs.shop.ShopServer.str;

final class Carts {

    private static final int MAX_CART_QUANTITY = 50;

    static final class Coupon {
        String code, message;
        double percentOff, amountOff, minSpend;
    }

    static final class Entry {
        String id;
        Size size;
        int quantity;
    }

    static final class Cart {
        String code, guid;
        Instant modified = Instant.now();
        final List<Entry> entries = new ArrayList<>();
        final Set<String> coupons = new LinkedHashSet<>();
    }

    static final class SavedEntry {
        Colour colour;
        Size size; // null until a size is chosen
    }

    static final class SavedList {
        String id, owner;
        final List<SavedEntry> entries = new ArrayList<>();
    }

    private final ShopServer server;
    private final Catalog catalog;
    private final Map<String, Coupon> coupons = new HashMap<>();
    private final Map<String, Cart> carts = new HashMap<>();        // by customer id
    private final Map<String, SavedList> lists = new HashMap<>();   // by list id
    private int nextNumber = 1000;

    Carts(ShopServer server) {
        this.server = server;
        this.catalog = server.catalog;
        for (JsonElement e : ShopServer.readJson("coupons.json").getAsJsonArray()) {
            Coupon c = GSON.fromJson(e, Coupon.class);
            coupons.put(c.code, c);
        }
    }

    // ---- cart ----

    private Cart cart(User u) {
        if (u.cartMerged) throw new Fail(404, "CART_NOT_FOUND", "Cart not found for user " + u.id);
        return carts.computeIfAbsent(u.id, id -> {
            Cart c = new Cart();
            c.code = String.format("%08d", ++nextNumber);
            c.guid = UUID.randomUUID().toString();
            return c;
        });
    }

    private Entry entry(Cart cart, String entryId) {
        return cart.entries.stream().filter(e -> e.id.equals(entryId)).findFirst()
                .orElseThrow(() -> new Fail(404, "ENTRY_NOT_FOUND", "Cart entry " + entryId + " not found"));
    }

    Object get(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        return obj("cart", cartJson(site, u, cart(u)));
    }

    Object add(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        Cart cart = cart(u);
        JsonObject body = r.json();
        Size size = catalog.sizeOrNull(str(body, "code"));
        if (size == null) throw new Fail(400, "INVALID_PRODUCT", "No size product with code '" + str(body, "code") + "'");
        int wanted = body.has("quantity") ? body.get("quantity").getAsInt() : 1;
        if (wanted < 1) throw new Fail(400, "INVALID_QUANTITY", "quantity must be at least 1");
        if (totalQuantity(cart) + wanted > MAX_CART_QUANTITY) {
            throw new Fail(400, "OVERSIZED_CART", "A bag holds at most " + MAX_CART_QUANTITY + " items");
        }
        Entry entry = cart.entries.stream().filter(e -> e.size == size).findFirst().orElse(null);
        int inCart = entry == null ? 0 : entry.quantity;
        int granted = Catalog.deliverable(size.colour.product, site) ? Math.max(0, Math.min(wanted, size.stock - inCart)) : 0;
        if (granted > 0) {
            if (entry == null) {
                entry = new Entry();
                entry.id = String.valueOf(++nextNumber);
                entry.size = size;
                cart.entries.add(entry);
            }
            entry.quantity += granted;
            cart.modified = Instant.now();
        }
        String status = !Catalog.deliverable(size.colour.product, site) ? "undeliverable"
                : granted == 0 ? "noStock" : granted < wanted ? "lowStock" : "success";
        return withMods(site, u, cart, size, entry == null ? "" : entry.id, granted, status);
    }

    Object edit(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        Cart cart = cart(u);
        Entry entry = entry(cart, r.group(1));
        JsonObject body = r.json();
        int wanted = body.has("quantity") ? body.get("quantity").getAsInt() : entry.quantity;
        if (wanted <= 0) {
            cart.entries.remove(entry);
            cart.modified = Instant.now();
            return withMods(site, u, cart, entry.size, entry.id, 0, "success");
        }
        String code = str(body, "code").isEmpty() ? entry.size.code : str(body, "code");
        Size size = catalog.sizeOrNull(code);
        if (size == null || size.colour.product != entry.size.colour.product) {
            throw new Fail(400, "INVALID_PRODUCT", "'" + code + "' is not a size of this product");
        }
        Entry other = cart.entries.stream().filter(e -> e != entry && e.size == size).findFirst().orElse(null);
        int held = other == null ? 0 : other.quantity;
        int granted = Math.max(0, Math.min(wanted, size.stock - held));
        if (totalQuantity(cart) - entry.quantity + granted > MAX_CART_QUANTITY) {
            throw new Fail(400, "OVERSIZED_CART", "A bag holds at most " + MAX_CART_QUANTITY + " items");
        }
        String entryId = entry.id;
        if (granted > 0) {
            if (other != null) { // the new size is already in the bag: the two entries become one
                cart.entries.remove(entry);
                other.quantity += granted;
                entryId = other.id;
            } else {
                entry.size = size;
                entry.quantity = granted;
            }
            cart.modified = Instant.now();
        }
        String status = granted == 0 ? "noStock" : granted < wanted ? "lowStock" : "success";
        return withMods(site, u, cart, size, entryId, granted, status);
    }

    Object delete(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        Cart cart = cart(u);
        Entry entry = entry(cart, r.group(1));
        cart.entries.remove(entry);
        cart.modified = Instant.now();
        return withMods(site, u, cart, entry.size, entry.id, 0, "success");
    }

    Object addCoupon(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        Cart cart = cart(u);
        String code = str(r.json(), "couponCode").trim().toUpperCase(Locale.ROOT);
        if (!coupons.containsKey(code)) throw new Fail(400, "INVALID_CODE", "The promo code '" + code + "' is not valid");
        cart.coupons.add(code);
        cart.modified = Instant.now();
        return obj("cart", cartJson(site, u, cart));
    }

    Object removeCoupon(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        Cart cart = cart(u);
        String code = r.group(1).trim().toUpperCase(Locale.ROOT);
        if (!cart.coupons.remove(code)) throw new Fail(404, "INVALID_CODE", "The promo code '" + code + "' is not applied to this bag");
        cart.modified = Instant.now();
        return obj("cart", cartJson(site, u, cart));
    }

    private static int totalQuantity(Cart cart) {
        return cart.entries.stream().mapToInt(e -> e.quantity).sum();
    }

    private JsonObject withMods(Site site, User u, Cart cart, Size size, String entryId, int change, String status) {
        return obj("cart", cartJson(site, u, cart), "modifications", List.of(obj("quantityChange", change,
                "code", size.code, "sku", size.sku, "entryId", entryId, "status", status)));
    }

    /** Carts holding a product, for the social-proof messages. */
    int cartsHolding(Product p) {
        return (int) carts.values().stream().filter(c -> c.entries.stream().anyMatch(e -> e.size.colour.product == p)).count();
    }

    /** Moves an anonymous user's cart into the account it signed in to; false when that would overfill it. */
    boolean mergeCart(User anon, User into) {
        Cart from = carts.get(anon.id);
        if (from == null || from.entries.isEmpty()) return true;
        Cart to = cart(into);
        if (totalQuantity(from) + totalQuantity(to) > MAX_CART_QUANTITY) return false;
        for (Entry e : from.entries) {
            Entry same = to.entries.stream().filter(x -> x.size == e.size).findFirst().orElse(null);
            if (same == null) to.entries.add(e);
            else same.quantity = Math.min(e.size.stock, same.quantity + e.quantity);
        }
        to.coupons.addAll(from.coupons);
        to.modified = Instant.now();
        carts.remove(anon.id);
        anon.cartMerged = true;
        return true;
    }

    private JsonObject cartJson(Site site, User u, Cart cart) {
        Set<Colour> saved = new LinkedHashSet<>();
        SavedList list = u.savedItemsId == null ? null : lists.get(u.savedItemsId);
        if (list != null) list.entries.forEach(e -> saved.add(e.colour));
        Map<Product, Integer> perProduct = new HashMap<>();
        cart.entries.forEach(e -> perProduct.merge(e.size.colour.product, e.quantity, Integer::sum));

        double subTotal = 0, promoSavings = 0, wasSavings = 0;
        List<JsonObject> entries = new ArrayList<>();
        for (Entry e : cart.entries) {
            Product p = e.size.colour.product;
            double unit = catalog.amount(site, p.price);
            double total = unit * e.quantity;
            subTotal += total;
            if (p.previousPrice != null) wasSavings += (catalog.amount(site, p.previousPrice) - unit) * e.quantity;
            List<JsonObject> fired = new ArrayList<>();
            List<JsonObject> potential = new ArrayList<>();
            for (Promo promo : ShopServer.listOrEmpty(p.promotions)) {
                int count = perProduct.get(p);
                if (count >= promo.minQuantity) {
                    double saving = Math.round(total * promo.percentOff) / 100.0;
                    promoSavings += saving;
                    fired.add(obj("message", promo.title, "category", "MULTIBUY", "saving", catalog.money(site, saving)));
                } else {
                    potential.add(obj("message", "Add " + (promo.minQuantity - count) + " more: " + promo.title, "category", "MULTIBUY"));
                }
            }
            entries.add(obj("entryId", e.id,
                    "status", obj("stock", e.size.stock < e.quantity ? "OUT_OF_STOCK" : Catalog.stockStatus(e.size.stock),
                            "product", Catalog.deliverable(p, site) ? "AVAILABLE" : "UNDELIVERABLE"),
                    "product", obj("variants", variants(site, p), "selectedProductDisplayName", p.name,
                            "media", List.of(obj("imageId", 0, "doubleWidth", false, "model", true, "video", false,
                                    "url", catalog.imageUrl(e.size.colour.image), "primary", true)),
                            "savedItem", saved.contains(e.size.colour)),
                    "selectedSizeDisplayName", e.size.name, "selectedSizeProductCode", e.size.code,
                    "selectedColourProductCode", e.size.colour.code, "quantity", e.quantity,
                    "price", obj("total", catalog.money(site, total), "current", catalog.money(site, unit),
                            "previous", p.previousPrice == null ? null : catalog.money(site, catalog.amount(site, p.previousPrice))),
                    "promotions", obj("fired", fired, "potential", potential)));
        }
        double afterPromos = subTotal - promoSavings;
        double couponSavings = 0;
        List<JsonObject> orderFired = new ArrayList<>();
        List<JsonObject> orderPotential = new ArrayList<>();
        List<JsonObject> couponJson = new ArrayList<>();
        for (String code : cart.coupons) {
            Coupon c = coupons.get(code);
            double minSpend = catalog.amount(site, c.minSpend);
            if (afterPromos - couponSavings >= minSpend && afterPromos > 0) {
                double off = c.percentOff > 0 ? Math.round((afterPromos - couponSavings) * c.percentOff) / 100.0
                        : Math.min(afterPromos - couponSavings, catalog.amount(site, c.amountOff));
                couponSavings += off;
                orderFired.add(obj("cartTotalMessage", c.message, "message", c.message, "category", "COUPON",
                        "saving", catalog.money(site, off)));
                couponJson.add(obj("couponCode", code, "appliedMessage", c.message));
            } else {
                orderPotential.add(obj("message", "Spend " + catalog.formatted(site, minSpend - afterPromos + couponSavings)
                        + " more to use " + code, "category", "COUPON"));
                couponJson.add(obj("couponCode", code));
            }
        }
        double savings = wasSavings + promoSavings + couponSavings;
        JsonObject totalPrice = catalog.money(site, afterPromos - couponSavings);
        totalPrice.addProperty("includesDelivery", false);
        return obj("code", cart.code, "token", cart.guid, "modifiedTime", cart.modified.truncatedTo(ChronoUnit.SECONDS).toString(), "entries", entries,
                "totalPrice", totalPrice,
                "orderPromotions", orderFired.isEmpty() && orderPotential.isEmpty() ? null : obj("fired", orderFired, "potential", orderPotential),
                "subTotal", catalog.money(site, subTotal),
                "totalSavings", savings > 0 ? catalog.money(site, savings) : null, "coupons", couponJson);
    }

    private List<JsonObject> variants(Site site, Product p) {
        boolean deliverable = Catalog.deliverable(p, site);
        List<JsonObject> out = new ArrayList<>();
        for (Colour c : p.colours) {
            List<JsonObject> sizes = new ArrayList<>();
            for (Size s : c.sizeList) {
                sizes.add(obj("sku", s.sku, "sizeProductCode", s.code, "stock", Catalog.stockStatus(s.stock),
                        "sizeDisplayName", s.name, "purchasable", deliverable && s.stock > 0));
            }
            int stock = c.sizeList.stream().mapToInt(s -> s.stock).sum();
            out.add(obj("colourProductCode", c.code, "hexColour", c.hex, "stock", Catalog.stockStatus(stock),
                    "colourDisplayName", c.name, "productDisplayName", p.name, "sizes", sizes));
        }
        return out;
    }

    // ---- saved items ----

    /** The list named in the path, checked against the caller; "" is the caller's own (may be null). */
    private SavedList list(User u, String id) {
        if (id.isEmpty()) return u.savedItemsId == null ? null : lists.get(u.savedItemsId);
        SavedList list = lists.get(id);
        if (list == null) throw new Fail(404, "SAVED_ITEMS_INVALID", "Saved items list " + id + " not found");
        if (!list.owner.equals(u.id)) throw new Fail(403, "SAVED_ITEMS_UNAUTHORIZED", "Saved items list " + id + " belongs to another user");
        return list;
    }

    private SavedList newList(User u) {
        SavedList list = new SavedList();
        list.id = UUID.randomUUID().toString();
        list.owner = u.id;
        lists.put(list.id, list);
        u.savedItemsId = list.id;
        return list;
    }

    Object savedItems(Req r) {
        Site site = catalog.site(r.site());
        User u = r.user();
        SavedList list = list(u, r.group(1));
        if (list == null) throw new Fail(404, "SAVED_ITEMS_INVALID", "No saved items list");
        List<JsonObject> entries = new ArrayList<>();
        for (SavedEntry e : list.entries) {
            Product p = e.colour.product;
            List<JsonObject> sizes = new ArrayList<>();
            for (Size s : e.colour.sizeList) {
                sizes.add(obj("code", s.code, "value", s.name, "status", s.stock > 0 ? "PURCHASABLE" : "ITEM_OUT_OF_STOCK",
                        "stockStatus", Catalog.stockStatus(s.stock)));
            }
            JsonObject badge = catalog.badge(p, "highlight");
            if (badge != null) badge = obj("imageURL", badge.get("imageURL"), "priority", badge.get("priority"), "badgeText", badge.get("badgeText"));
            boolean outOfStock = e.size == null ? !e.colour.available() : e.size.stock <= 0;
            entries.add(obj("savedItem", obj("code", e.colour.code, "name", p.name,
                            "gallery", List.of(obj("url", catalog.imageUrl(e.colour.image), "video", false, "primary", true)),
                            "sizeDisplayName", e.size == null ? "" : e.size.name, "sizeOptions", sizes,
                            "price", catalog.price(site, catalog.amount(site, p.price)),
                            "previousPrice", p.previousPrice == null ? null : catalog.price(site, catalog.amount(site, p.previousPrice)),
                            "highlightBadge", badge),
                    "colourCode", e.colour.code, "sizeCode", e.size == null ? null : e.size.code,
                    "status", outOfStock ? "ITEM_OUT_OF_STOCK" : e.size == null ? "NO_SIZE_SELECTED" : "PURCHASABLE",
                    "similarLink", outOfStock ? obj("linkType", "CATEGORY", "value", p.category) : null));
        }
        return obj("savedItemsId", list.id, "entries", entries);
    }

    Object addSavedItem(Req r) {
        User u = r.user();
        SavedList list = list(u, r.group(1));
        String code = r.form().getOrDefault("productCode", "");
        Colour colour = catalog.colourOrNull(code);
        if (colour == null) throw new Fail(400, "SAVED_ITEMS_INVALID_PRODUCT", "No product with code '" + code + "'");
        if (list == null) list = newList(u);
        Size size = catalog.sizeOrNull(code);
        SavedEntry same = list.entries.stream().filter(e -> e.colour == colour).findFirst().orElse(null);
        if (same == null) {
            same = new SavedEntry();
            same.colour = colour;
            list.entries.add(0, same);
        }
        if (size != null) same.size = size;
        return minimal(list);
    }

    Object removeSavedItem(Req r) {
        User u = r.user();
        SavedList list = list(u, r.group(1));
        String code = r.group(2);
        if (list == null || !list.entries.removeIf(e -> e.colour.code.equals(code) || e.size != null && e.size.code.equals(code))) {
            throw new Fail(404, "SAVED_ITEMS_INVALID_PRODUCT", "'" + code + "' is not in the saved items list");
        }
        return minimal(list);
    }

    Object updateSavedItem(Req r) {
        User u = r.user();
        SavedList list = list(u, r.group(1));
        String code = r.group(2);
        SavedEntry entry = list == null ? null : list.entries.stream()
                .filter(e -> e.colour.code.equals(code) || e.size != null && e.size.code.equals(code)).findFirst().orElse(null);
        if (entry == null) throw new Fail(404, "SAVED_ITEMS_INVALID_PRODUCT", "'" + code + "' is not in the saved items list");
        String newCode = r.form().getOrDefault("productCode", "");
        Colour colour = catalog.colourOrNull(newCode);
        if (colour == null) throw new Fail(400, "SAVED_ITEMS_INVALID_PRODUCT", "No product with code '" + newCode + "'");
        if (colour.product != entry.colour.product) throw new Fail(400, "SAVED_ITEMS_MISMATCH", "'" + newCode + "' is another product");
        list.entries.removeIf(e -> e != entry && e.colour == colour);
        entry.colour = colour;
        entry.size = catalog.sizeOrNull(newCode);
        return minimal(list);
    }

    private static JsonObject minimal(SavedList list) {
        List<JsonObject> entries = new ArrayList<>();
        for (SavedEntry e : list.entries) entries.add(obj("colourCode", e.colour.code, "sizeCode", e.size == null ? null : e.size.code));
        return obj("savedItemsId", list.id, "entries", entries);
    }

    /** POST /v1/users/me/sync: the signed-in user takes over the anonymous list it was using. */
    Object sync(Req r) {
        r.site();
        User u = r.standardUser();
        String id = r.form().getOrDefault("savedItemsId", "");
        String status = "success";
        if (!id.isEmpty() && !id.equals(u.savedItemsId)) {
            SavedList from = lists.get(id);
            User owner = from == null ? null : userOf(from);
            if (from == null) status = "SAVED_ITEMS_INVALID";
            else if (owner != null && !owner.anonymous) status = "SAVED_ITEMS_UNAUTHORIZED";
            else moveSaved(from, owner, u);
        }
        return obj("savedItemsResult", obj("data", "success".equals(status) ? obj("savedItemsId", u.savedItemsId) : null, "status", status));
    }

    boolean mergeSavedItems(User anon, User into) {
        SavedList from = anon.savedItemsId == null ? null : lists.get(anon.savedItemsId);
        if (from != null) moveSaved(from, anon, into);
        return true;
    }

    private void moveSaved(SavedList from, User oldOwner, User into) {
        SavedList to = into.savedItemsId == null ? null : lists.get(into.savedItemsId);
        if (to == null) {
            from.owner = into.id;
            into.savedItemsId = from.id;
        } else {
            for (SavedEntry e : from.entries) {
                if (to.entries.stream().noneMatch(x -> x.colour == e.colour)) to.entries.add(e);
            }
            lists.remove(from.id);
        }
        if (oldOwner != null) oldOwner.savedItemsId = null;
    }

    private User userOf(SavedList list) {
        return server.user(list.owner);
    }
}
