/*
 * Names a bag notice by its type, with an optional integer value that stays null unless a caller
 * passes one.
 */
package com.zalmerix.app.ui.tabhost.bag.action

class BagNotice(val type: BagNoticeType, val value: Int? = null) {
    enum class BagNoticeType {
        PROMO_CODE_ADDED,
        PROMO_CODE_REMOVED,
        REDUCED_QUANTITY,
        MOVE_PRODUCT_TO_SAVED_ITEMS,
        OVERSIZED_BAG,
        ERROR_BANNER,
        OUT_OF_STOCK,
        BAG_TIMED_OUT,
        COUNTRY_CHANGED,
        CHECKOUT_ERROR
    }
}
