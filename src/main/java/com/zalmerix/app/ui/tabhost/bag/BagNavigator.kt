/*
 * Adds bag-specific navigation to the base navigator contract: product detail, checkout total,
 * promo code and home.
 */
package com.zalmerix.app.ui.tabhost.bag

import com.zalmerix.app.base.ui.factory.BaseNavigatorContract
import com.zalmerix.app.ui.productdetail.variant.ProductVariant

interface BagNavigator : BaseNavigatorContract {
    fun openProductDetail(code: ProductVariant, category: String)
    fun showBagTotal(total: Double, currency: String)
    fun openPromoCode()
    fun showHome()
}
