/*
 * Closed set of bag ViewAction effects: idle, loaded with bag data, error with optional title,
 * description and type, and a carousel expansion flag.
 */
package com.zalmerix.app.ui.tabhost.bag.state

import com.zalmerix.app.base.ui.contract.ViewAction

sealed class BagEffect : ViewAction {
    object IdleEffect : BagEffect()
    class LoadedEffect(val bagData: BagData) : BagEffect()
    class ErrorEffect(
        val titleRes: Int? = null,
        val descriptionRes: Int? = null,
        val errorType: BagErrorType? = null
    ) : BagEffect()

    class CarouselEffect(val carouselExpanded: Boolean) : BagEffect()
}
