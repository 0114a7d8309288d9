/*
 * Summary of one product as shown in a list: its code, name, gallery images, colour choices,
 * current and previous price, and up to three optional badges.
 */
package com.zalmerix.domain.data.products.list

import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.products.HighlightBadge
import com.zalmerix.domain.data.products.OverlayBadge
import com.zalmerix.domain.data.products.ProductName
import com.zalmerix.domain.data.products.PromotionBadge
import com.zalmerix.domain.data.saveditems.GalleryItem
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.ProductCode

/**
 * Each badge is nullable and may be absent, while price and previousPrice must always be supplied.
 */
data class Product(
    val code: ProductCode,
    val name: ProductName,
    val gallery: List<GalleryItem>,
    val colourOptions: List<ColourOption>,
    val price: Price,
    val previousPrice: Price,
    val overlayBadge: OverlayBadge?,
    val highlightBadge: HighlightBadge?,
    val promotionBadge: PromotionBadge?
)
