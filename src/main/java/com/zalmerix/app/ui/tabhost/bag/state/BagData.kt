/*
 * Bundles the cart, optional saved items, country name and whether the saved-items carousel is
 * expanded.
 */
package com.zalmerix.app.ui.tabhost.bag.state

import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.saveditems.SavedItems

data class BagData(
    val cart: Cart,
    val savedItems: SavedItems?,
    val countryName: String,
    val isSavedItemsCarouselExpanded: Boolean
)
