/*
 * Collects items in one event; once handled, the next addItem starts a fresh list.
 */
package com.zalmerix.app.base.ui.contract

open class EventList<T> : Event<MutableList<T>>(mutableListOf()) {

    fun addItem(item: T): EventList<T> {
        if (isHandled) {
            peekContent().clear()
            isHandled = false
        }
        peekContent().add(item)
        return this
    }
}
