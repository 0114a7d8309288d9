/*
 * Defines the row kinds of the bag list: singleton objects mark rows without data, while carousel,
 * promo code and product rows carry their saved items, coupon or entry and compare by value.
 */
package com.zalmerix.app.ui.tabhost.bag

import com.zalmerix.domain.data.nativeBag.Coupon
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.saveditems.SavedItems

sealed class BagItem {

    object HeaderItem : BagItem()

    object SpacerItem : BagItem()

    object FooterItem : BagItem()

    object LoadingItem : BagItem()

    object ErrorItem : BagItem()

    object DividerItem : BagItem()

    data class CarouselItem(
        val savedItems: SavedItems,
        val isSavedItemsCarouselExpanded: Boolean
    ) : BagItem()

    data class PromoCodeItem(
        val coupon: Coupon
    ) : BagItem()

    data class ProductItem(
        val entry: Entry
    ) : BagItem()
}
