/*
 * Gathers the data for one product: its code, name and texts as typed wrappers, plus gallery
 * items, badges and references.
 */
package com.zalmerix.domain.data.products

import com.zalmerix.domain.data.saveditems.GalleryItem
import com.zalmerix.domain.data.saveditems.ProductCode

/**
 * Each of the three badges may be absent, and references may be null, which differs from an empty
 * list.
 */
data class ProductDetail(
    val code: ProductCode,
    val productName: ProductName,
    val summary: ProductSummary,
    val description: ProductDescription,
    val modelDescription: ModelDescription,
    val washCare: ProductWashCare,
    val sizeGuide: SizeGuide,
    val galleryItems: List<GalleryItem>,
    val overlayBadge: OverlayBadge?,
    val highlightBadge: HighlightBadge?,
    val promotionBadge: PromotionBadge?,
    val references: List<References>?
)
