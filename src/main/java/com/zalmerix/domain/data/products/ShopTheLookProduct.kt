/*
 * Holds a shop-the-look entry's code, name, current price and gallery items, plus a previous price
 * and three badge kinds that may each be null.
 */
package com.zalmerix.domain.data.products

import com.zalmerix.domain.data.saveditems.GalleryItem
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.ProductCode

data class ShopTheLookProduct(
    val code: ProductCode,
    val name: String,
    val price: Price,
    val previousPrice: Price?,
    val overlayBadge: OverlayBadge?,
    val highlightBadge: HighlightBadge?,
    val promotionBadge: PromotionBadge?,
    val galleryItems: List<GalleryItem>
)
