/*
 * Maps a product offer payload onto the domain ProductOffer. toProductOffer converts each nested
 * list and price, hands promotions to PromotionJson.toPromotion and sizes and colours to
 * conversion helpers, then drops sizes that cannot be sold. Every property is read-only, so each
 * call builds a fresh offer.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.Priority
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.products.Promotion
import com.zalmerix.domain.data.products.PromotionCode
import com.zalmerix.domain.data.products.PromotionDescription
import com.zalmerix.domain.data.products.PromotionTitle
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.SizeOption

data class ProductOfferJson(
    val code: String,
    val colourOptions: List<ColourOptionJson>,
    val sizeOptions: List<SizeOptionJson>,
    val price: PriceJson,
    val previousPrice: PriceJson?,
    val promotions: List<PromotionJson>
) {
    /**
     * Only code, purchasable, value and stockStatus are forwarded to the domain size option; the
     * remaining fields are not read by this conversion.
     */
    data class SizeOptionJson(
        val code: String,
        val sku: String,
        val sizeCode: String,
        val value: String,
        val purchasable: Boolean?,
        val deliverable: Boolean?,
        val hasStock: Boolean?,
        val stockStatus: String,
        val stockLevel: Int
    )

    data class PromotionJson(
        val code: String,
        val title: String?,
        val description: String?,
        val priority: Int
    ) {
        /**
         * A null title or description becomes an empty string via orEmpty, so promotions without
         * text still map; code and priority pass through unchanged.
         */
        fun toPromotion() = Promotion(
            promotionCode = PromotionCode(code),
            title = PromotionTitle(title.orEmpty()),
            description = PromotionDescription(description.orEmpty()),
            priority = Priority(priority)
        )
    }

    fun toProductOffer(): ProductOffer {
        return ProductOffer(
            code = ColourCode(code),
            sizeOptions = sizeOptions
                .map { toSizeOption(it.code, it.purchasable, it.value, it.stockStatus) }
                // Keep only sizes that can currently be bought or pre-ordered
                .filter {
                    // Both conditions must hold. A size with status LOW_STOCK but purchasable
                    // false is dropped, and so is a purchasable size whose status falls outside
                    // the three listed.
                    it.purchasable && (
                            when (it.status) {
                                SizeOption.Status.PURCHASABLE,
                                SizeOption.Status.LOW_STOCK,
                                SizeOption.Status.PRE_ORDERABLE -> true

                                else -> false
                            }
                            )

                },
            colourOptions = colourOptions.map {
                it.toColourOption()
            },
            currentPrice = price.let {
                // Price fields are copied as-is, with no reformatting or currency conversion.
                Price(
                    formattedValue = it.formattedValue,
                    value = it.value,
                    currencyIso = it.currencyIso
                )
            },
            previousPrice = previousPrice?.let {
                Price(
                    formattedValue = it.formattedValue,
                    value = it.value,
                    currencyIso = it.currencyIso
                )
            },
            promotions = promotions.map {
                it.toPromotion()
            }
        )
    }
}
