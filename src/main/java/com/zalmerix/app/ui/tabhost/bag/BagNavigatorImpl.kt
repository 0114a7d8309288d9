/*
 * Implements bag navigation on the host activity, handing every BaseNavigatorContract member to
 * the wrapped navigator through Kotlin class delegation.
 */
package com.zalmerix.app.ui.tabhost.bag

import com.zalmerix.app.base.ui.factory.BaseNavigatorContract
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.promocode.PromoCodeActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity

class BagNavigatorImpl(
    private val activity: BaseActivity,
    private val navigator: BaseNavigatorContract
) : BagNavigator, BaseNavigatorContract by navigator {

    /**
     * All routes except openPromoCode cast the activity to TabHostActivity, so they throw under
     * any other host; the product is identified by its colour code.
     */
    override fun openProductDetail(code: ProductVariant, category: String) {
        (activity as TabHostActivity).showProductDetail(
            productCode = code.colourCode.code,
            category = category
        )
    }

    override fun showBagTotal(total: Double, currency: String) {
        (activity as TabHostActivity).showCheckoutBag(
            totalPrice = total,
            currency = currency
        )
    }

    override fun openPromoCode() {
        // request code for the promo code screen result
        PromoCodeActivity.start(activity, 14984)
    }

    override fun showHome() {
        (activity as TabHostActivity).openHomeTab()
    }
}
