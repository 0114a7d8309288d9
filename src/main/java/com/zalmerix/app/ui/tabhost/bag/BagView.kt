package com.zalmerix.app.ui.tabhost.bag

/**
 * Contract for rendering a bag state and the notices for an applied promo code or a merged bag.
 */
interface BagView {
    fun showItems(state: BagStates.BagState)
    fun showPromoCodeApplied()
    fun showMergeSuccess()
}
