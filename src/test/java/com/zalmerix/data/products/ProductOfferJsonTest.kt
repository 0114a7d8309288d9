/*
 * Parses a product offer's JSON with Gson and maps it with toProductOffer. The tests check which
 * size options are kept, the current price, the promotions, and whether a pre-order-only colour
 * counts as having an available size.
 */
package com.zalmerix.data.products

import com.google.gson.Gson
import com.zalmerix.domain.data.saveditems.SizeCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ProductOfferJsonTest {

    private fun size(code: String, stockStatus: String, purchasable: Boolean?) =
        """{"code":"$code","sku":"k","sizeCode":"s","value":"Size $code","purchasable":$purchasable,"stockStatus":"$stockStatus","stockLevel":1}"""

    private fun offer(vararg sizes: String) = Gson().fromJson(
        """{"code":"123456789","colourOptions":[],"sizeOptions":[${sizes.joinToString(",")}],
            "price":{"formattedValue":"£10","value":10.0,"currencyIso":"GBP"},
            "promotions":[{"code":"P","priority":3}]}""", ProductOfferJson::class.java).toProductOffer()

    @Test
    fun offerKeepsSizesThatArePurchasableAndInAUsableState() {
        // Only sizes 1 and 3 are kept. Size 2 is not purchasable, 4 is out of stock, 5 has a null
        // purchasable flag, and 6's lower-case status is not accepted.
        val offer = offer(size("1", "AVAILABLE", true), size("2", "LOW_STOCK", false), size("3", "PRE_ORDERABLE", true),
            size("4", "OUT_OF_STOCK", true), size("5", "AVAILABLE", null), size("6", "available", true))
        assertEquals(listOf(SizeCode("1"), SizeCode("3")), offer.sizeOptions.map { it.sizeCode })
        assertEquals(10.0, offer.currentPrice.value, 0.0)
        // The promotion's JSON has no title, so its title text comes back empty next to priority
        // 3.
        assertEquals(listOf("" to 3), offer.promotions.map { it.title.text to it.priority.value })
    }

    @Test
    fun aPreOrderOnlyColourHasNoAvailableSize() {
        // A pre-orderable size survives in sizeOptions, yet it does not count as an available
        // size.
        assertFalse(offer(size("3", "PRE_ORDERABLE", true)).hasAnyAvailableSizeForSelectedColour())
    }
}
