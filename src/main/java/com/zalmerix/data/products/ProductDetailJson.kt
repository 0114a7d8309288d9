/*
 * Maps a product detail payload into two domain shapes, a full ProductDetail and a shorter
 * ShopTheLookProduct. Both build gallery items and the overlay, highlight and promotion badges
 * through the same converters, so a change to those converters reaches both outputs. Missing text
 * fields become empty strings inside their wrapper types, while absent badges stay null. Only the
 * shop-the-look mapping reads the prices.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.HighlightBadge
import com.zalmerix.domain.data.products.ModelDescription
import com.zalmerix.domain.data.products.OverlayBadge
import com.zalmerix.domain.data.products.ProductDescription
import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductName
import com.zalmerix.domain.data.products.ProductSummary
import com.zalmerix.domain.data.products.ProductWashCare
import com.zalmerix.domain.data.products.PromotionBadge
import com.zalmerix.domain.data.products.References
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.zalmerix.domain.data.products.SizeGuide
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.Price

data class ProductDetailJson(
    val code: String,
    val name: String?,
    val summary: String?,
    val description: String?,
    val modelDescription: String?,
    val washCare: String?,
    val sizeGuide: String?,
    val gallery: List<GalleryItemJson>,
    val overlayBadge: OverlayBadgeJson?,
    val highlightBadge: HighlightBadgeJson?,
    val promotionBadge: PromotionBadgeJson?,
    val colourOptions: List<ColourOptionJson>?,
    val references: List<References>?,
    val price: PriceJson?,
    val previousPrice: PriceJson?
) {
    /**
     * References pass through as they are, so a missing list stays null rather than becoming
     * empty; the code is wrapped as a ColourCode.
     */
    fun toProductDetail(): ProductDetail = ProductDetail(
        code = ColourCode(code),
        productName = ProductName(name ?: ""),
        summary = ProductSummary(summary ?: ""),
        description = ProductDescription(description ?: ""),
        modelDescription = ModelDescription(modelDescription ?: ""),
        washCare = ProductWashCare(washCare ?: ""),
        sizeGuide = SizeGuide(sizeGuide ?: ""),
        galleryItems = gallery.map { it.toGalleryItem() },
        overlayBadge = overlayBadge?.toOverlayBadge(),
        highlightBadge = highlightBadge?.toHighlightBadge(),
        promotionBadge = promotionBadge?.toPromotionBadge(),
        references = references
    )

    /**
     * Price must be present, because the !! throws NullPointerException when it is null; after
     * that check price is smart-cast for the value and currency reads. The name falls back to a
     * plain empty string rather than a ProductName.
     */
    fun toShopTheLookProduct(): ShopTheLookProduct = ShopTheLookProduct(
        code = ColourCode(code),
        name = name ?: "",
        price = Price(
            formattedValue = price!!.formattedValue,
            value = price.value,
            currencyIso = price.currencyIso
        ),
        previousPrice = previousPrice?.let {
            // Copies the three PriceJson fields one by one into the domain Price, and this runs
            // only when previousPrice is non-null.
            Price(
                formattedValue = it.formattedValue,
                value = it.value,
                currencyIso = it.currencyIso
            )
        },
        overlayBadge = overlayBadge?.toOverlayBadge(),
        highlightBadge = highlightBadge?.toHighlightBadge(),
        promotionBadge = promotionBadge?.toPromotionBadge(),
        galleryItems = gallery.map { it.toGalleryItem() }
    )
}
