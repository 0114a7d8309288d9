package com.zalmerix.app.base.ui.contract

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event<out T>(private val content: T) {

    var isHandled = false
        protected set

    protected fun peekContent(): T = content
    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // Only the first caller gets the content; later calls return null, so each event acts
        // once.
        return if (isHandled) {
            null
        } else {
            isHandled = true
            content
        }
    }
}
