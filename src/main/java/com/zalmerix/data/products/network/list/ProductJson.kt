/*
 * Holds one product parsed from the product list response and converts it into domain types.
 * toProduct wraps the code and name in their domain types, maps every gallery image and colour
 * option, and converts both prices and any badges present. toExploreHeroItem instead builds a
 * smaller explore entry from the same data, using only the first gallery image.
 */
package com.zalmerix.data.products.network.list

import com.zalmerix.data.products.ColourOptionJson
import com.zalmerix.data.products.HighlightBadgeJson
import com.zalmerix.data.products.OverlayBadgeJson
import com.zalmerix.data.products.PromotionBadgeJson
import com.zalmerix.data.saveditems.GalleryJson
import com.zalmerix.data.saveditems.PriceJson
import com.zalmerix.data.saveditems.toPrice
import com.zalmerix.domain.data.cms.ExploreItem
import com.zalmerix.domain.data.products.ProductName
import com.zalmerix.domain.data.products.list.Product
import com.zalmerix.domain.data.saveditems.ColourCode

data class ProductJson(
    val code: String,
    val name: String = "",
    val gallery: List<GalleryJson>,
    val colourOptions: List<ColourOptionJson>,
    val price: PriceJson,
    val previousPrice: PriceJson? = null,
    val overlayBadge: OverlayBadgeJson? = null,
    val highlightBadge: HighlightBadgeJson? = null,
    val promotionBadge: PromotionBadgeJson? = null,
) {
    /**
     * Absent badges stay null, and each mapped list keeps the order and size of its source list.
     */
    fun toProduct() =
        Product(
            ColourCode(code),
            ProductName(name),
            gallery.map(GalleryJson::toGalleryItem),
            colourOptions.map(ColourOptionJson::toColourOption),
            price.toPrice(),
            previousPrice.toPrice(),
            overlayBadge?.toOverlayBadge(),
            highlightBadge?.toHighlightBadge(),
            promotionBadge?.toPromotionBadge(),
        )

    /**
     * The gallery must hold at least one image, because only the URL of the first one is read; the
     * label the caller passes becomes the category label.
     */
    fun toExploreHeroItem(
        label: String,
    ) =
        ExploreItem(
            imageUrl = gallery[0].url,
            categoryLabel = label,
            itemCode = code,
            itemName = name,
        )
}
