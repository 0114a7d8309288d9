/*
 * A generic event that carries a payload and says whether to remove or restore.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

open class TypedEvent<T>(val type: EventType, val data: T) {
    enum class EventType {
        REMOVE_ITEM,
        RESTORE_ITEM
    }
}
