/*
 * Holds the cart shown in the checkout sheet, with one flag for showing the price and one for the
 * call to action.
 */
package com.zalmerix.app.ui.tabhost.bag.state

import com.zalmerix.app.base.ui.contract.ViewState
import com.zalmerix.domain.data.nativeBag.Cart

data class CheckoutPricesViewState(
    val checkoutSheetPriceVisible: Boolean = false,
    val checkoutSheetCtaVisible: Boolean = false,
    val cart: Cart? = null
) : ViewState {
    /**
     * Replaces the cart and sets both flags together: false here, true in withVisibleCart.
     */
    fun withCart(cart: Cart) = copy(false, false, cart)
    fun withVisibleCart(cart: Cart) = copy(true, true, cart)
}
