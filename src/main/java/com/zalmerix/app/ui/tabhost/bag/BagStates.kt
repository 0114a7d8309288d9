/*
 * Lists the bag states that BagFragment2.setBagState reacts to; IDLE means nothing pending.
 */
package com.zalmerix.app.ui.tabhost.bag

class BagStates {
    companion object {
    }

    enum class BagState {
        IDLE,
        REFRESH_BAG,
        TIMED_OUT_BAG,
        COUNTRY_CHANGED_BAG,
        MERGED_BAG_SUCCESS,
        MERGED_BAG_ERROR,
        CHECKOUT_ERROR,
    }

}
