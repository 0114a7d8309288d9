/*
 * Bundles the product code, price, size-selected flag and page name that the view pushes to the
 * presenter.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator

import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.ProductCode

data class SavedItemIndicatorValues(
        val productCode: ProductCode,
        val price: Price,
        val isSizeSelected: Boolean,
        val pageName: String
)
