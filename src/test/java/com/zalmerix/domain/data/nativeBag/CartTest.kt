/*
 * Builds bag API cart JSON from small string helpers, reads it into Cart and checks several
 * behaviours. These are how entries work out product availability, how the cart sums stock, size
 * filtering, item counts, savings and promotion messages. Each helper returns a fragment that the
 * next one up nests: sizes inside a variant, variants inside an entry, entries inside a cart. A
 * fired fragment can go into either an entry or the order promotions.
 */
package com.zalmerix.domain.data.nativeBag

import com.google.gson.Gson
import com.zalmerix.data.bag.NativeBagCartJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Carts are read from the bag API's JSON with the app's Gson, as the bag repository gets them. */
class CartTest {

    /**
     * purchasable defaults to true, so only the filtering test has to name it.
     */
    private fun size(code: String, stock: String, purchasable: Boolean = true) =
        """{"sku":"k$code","sizeProductCode":"$code","stock":"$stock","sizeDisplayName":"Size $code","purchasable":$purchasable}"""

    private fun variant(colour: String, vararg sizes: String) =
        """{"colourProductCode":"$colour","hexColour":"#000000","stock":"","colourDisplayName":"c","productDisplayName":"p","sizes":[${sizes.joinToString(",")}]}"""

    /**
     * deliverable sets the product field of the entry's status. fired is spliced into the fired
     * array as raw text, so the caller must join several fragments with commas.
     */
    private fun entry(id: String, colour: String, size: String, variants: List<String>, deliverable: Boolean = true,
                      quantity: Int = 1, fired: String = "") =
        """{"entryId":"$id","status":{"stock":"","product":"${if (deliverable) "DELIVERABLE" else "UNDELIVERABLE"}"},
           "product":{"variants":[${variants.joinToString(",")}],"selectedProductDisplayName":"p","savedItem":false},
           "selectedSizeProductCode":"$size","selectedColourProductCode":"$colour","quantity":$quantity,
           "promotions":{"fired":[$fired],"potential":[{"message":"Buy 2","category":"c"}]}}"""

    /**
     * A null cartMessage is written as JSON null. The message prints the Double, so a saving of
     * 1.0 gives "Saved 1.0".
     */
    private fun fired(saving: Double, cartMessage: String? = null) =
        """{"cartTotalMessage":${cartMessage?.let { "\"$it\"" }},"message":"Saved $saving","category":"c","saving":{"currency":"GBP","value":$saving,"formattedValue":""}}"""

    /**
     * With no orderFired, the order's fired array is empty. Only the cart inside the parsed
     * wrapper is returned.
     */
    private fun cart(vararg entries: String, orderFired: String = "") = Gson().fromJson(
        """{"cart":{"code":"c1","token":"t","modifiedTime":"2024-05-01T10:00:00Z","entries":[${entries.joinToString(",")}],
           "totalPrice":{"currency":"GBP","value":1.0,"formattedValue":"","includesDelivery":false},
           "orderPromotions":{"fired":[$orderFired],"potential":[]},
           "subTotal":{"formattedValue":"","currency":"GBP","value":1.0},"coupons":[]}}""",
        NativeBagCartJson::class.java).cart

    /**
     * Every case selects colour A and size A1, so the variants passed in decide the outcome.
     */
    private fun availability(vararg variants: String, deliverable: Boolean = true) =
        cart(entry("1", "A", "A1", variants.toList(), deliverable)).entries[0].productAvailability

    @Test
    fun availabilityPrefersSelectedSizeThenOtherSizesThenOtherColours() {
        // LOW_STOCK on the selected size still counts as the size being available.
        assertEquals(ProductAvailability.SIZE_AVAILABLE, availability(variant("A", size("A1", "LOW_STOCK"))))
        // Colour B is also in stock here, yet another size of the selected colour wins over
        // another colour.
        assertEquals(ProductAvailability.OTHER_SIZES_AVAILABLE,
            availability(variant("A", size("A1", "OUT_OF_STOCK"), size("A2", "AVAILABLE")), variant("B", size("B1", "AVAILABLE"))))
        assertEquals(ProductAvailability.OTHER_COLORS_AVAILABLE,
            availability(variant("A", size("A1", "OUT_OF_STOCK")), variant("B", size("B1", "AVAILABLE"))))
        // A selected size that the colour no longer lists counts as out of stock.
        assertEquals(ProductAvailability.OUT_OF_STOCK, availability(variant("A", size("A2", "OUT_OF_STOCK"))))
        // The entry is undeliverable while its size is available, so delivery status outranks
        // stock. UNDELIVERBLE is the enum's own spelling.
        assertEquals(ProductAvailability.UNDELIVERBLE, availability(variant("A", size("A1", "AVAILABLE")), deliverable = false))
    }

    @Test
    fun outOfStockChecksOverTheCart() {
        // gone has nothing buyable. otherSize has only another size of the same colour. fine has
        // the selected size in stock.
        val gone = entry("1", "A", "A1", listOf(variant("A", size("A1", "OUT_OF_STOCK"))))
        val otherSize = entry("2", "A", "A1", listOf(variant("A", size("A1", "OUT_OF_STOCK"), size("A2", "AVAILABLE"))))
        val fine = entry("3", "A", "A1", listOf(variant("A", size("A1", "AVAILABLE"))))
        assertTrue(cart(gone, otherSize).hasOutOfStockItems())
        // Both entries have their selected size out of stock, which is enough here even though
        // otherSize offers another size.
        assertTrue(cart(gone, otherSize).hasAllItemsOutOfStock())
        assertFalse(cart(gone, fine).hasAllItemsOutOfStock())
        // Here otherSize does not count as out of stock, so the two checks do not judge that entry
        // the same way.
        assertFalse(cart(otherSize, fine).hasOutOfStockItems())
        // A cart with no entries counts as all out of stock.
        assertTrue(cart().hasAllItemsOutOfStock())
    }

    @Test
    fun filteredCartKeepsBuyableSizesAndTheSelectedSizeName() {
        // A1 is out of stock, A2 is in stock but not purchasable, A3 is low stock and A4 has an
        // UNKNOWN stock value. Only A3 is both purchasable and in a stock state that is kept.
        val original = cart(entry("1", "A", "A1", listOf(variant("A",
            size("A1", "OUT_OF_STOCK"), size("A2", "AVAILABLE", purchasable = false), size("A3", "LOW_STOCK"), size("A4", "UNKNOWN")))))
        val filtered = original.getFilteredCart().entries[0]
        assertEquals(listOf("A3"), filtered.product.variants[0].sizes.map { it.sizeProductCode })
        // The selected size's display name survives even though A1 itself is filtered out.
        assertEquals("Size A1", filtered.selectedSizeDisplayName)
        // Filtering leaves the original cart's sizes as they were.
        assertEquals(4, original.entries[0].product.variants[0].sizes.size)
    }

    @Test
    fun countsSavingsAndPromotionMessages() {
        val variants = listOf(variant("A", size("A1", "AVAILABLE")))
        val bag = cart(entry("1", "A", "A1", variants, quantity = 2, fired = fired(1.0) + "," + fired(2.0)),
            entry("2", "A", "A1", variants, quantity = 3, fired = fired(5.0)),
            orderFired = fired(3.0, "DELIVERY PASS APPLIED to your order"))
        // The count sums quantities, 2 plus 3, not entries or fired promotions.
        assertEquals(5, bag.getTotalNumberOfItems())
        // The savings total comes back negative, as a reduction.
        assertEquals(-10.0, bag.getSavingsTotal(), 0.0)
        assertTrue(bag.hasDeliveryPassApplied())
        // Only the order promotion's cart total message decides this; "Free delivery" there does
        // not count.
        assertFalse(cart(orderFired = fired(3.0, "Free delivery")).hasDeliveryPassApplied())
        // The first of the entry's two fired promotions supplies its message.
        assertEquals("Saved 1.0", bag.entries[0].firedPromotionMessage)
        assertEquals("Buy 2", bag.entries[0].potentialPromotionalMessage)
        // Entries are found by their entryId.
        assertEquals(bag.entries[1], bag.getEntry("2"))
    }
}
