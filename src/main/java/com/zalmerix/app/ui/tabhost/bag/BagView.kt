package com.zalmerix.app.ui.tabhost.bag

/**
 * Contract for rendering a bag state and toggling the progress indicator.
 */
interface BagView {
    fun showItems(bagView: BagStates.BagState)
    fun showProgress()
    fun hideProgress()
}
