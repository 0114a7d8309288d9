/*
 * Pairs a bag action type with a typed payload; subclasses fix the payload type, and some also fix
 * the action type.
 */
package com.zalmerix.app.ui.tabhost.bag.action

open class BagAction<out T>(val type: BagActionType, val value: T) {
    enum class BagActionType {
        SHOW_SWIPE_INTRO,
        UPDATE_SAVED_ITEMS_CAROUSEL_STATUS,
        REMOVE_SAVED_ITEM,
        RESET_SELECTION,
        UPDATE_BAG_RESERVATION_VARIANT,
        UPDATE_BAG_RESERVATION_MESSAGE
    }
}
