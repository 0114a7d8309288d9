/*
 * Tags a bag event with its kind and an optional payload, which is null when omitted.
 */
package com.zalmerix.app.ui.tabhost.bag.action

open class BagEvent<out T>(val kind: BagEventKind, val data: T? = null) {
    enum class BagEventKind {
        ALL_ITEMS_OUT_OF_STOCK,
        ITEMS_OUT_OF_STOCK,
        CONFIRMATION_CHANGES,
        REVIEW,
        MERGE_BAG_FAIL,
        PICK_A_PATH,
        DELIVERY_INFORMATION
    }
}
