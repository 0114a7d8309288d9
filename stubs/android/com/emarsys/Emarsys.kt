// Stand-in for the Emarsys SDK (push and in-app messaging service): keeps the setup, contact, token and tracked events.
package com.emarsys

import com.emarsys.config.EmarsysConfig
import com.emarsys.core.api.result.CompletionListener
import com.emarsys.inapp.InAppApi
import com.emarsys.push.PushApi

/**
 * Every call completes at once on the calling thread; nothing is sent anywhere. The contact,
 * the push token and the tracked events stay readable for tests.
 */
object Emarsys {
    @JvmStatic
    val push = PushApi()

    @JvmStatic
    val inApp = InAppApi()

    /** Not in the real API: the configuration given to setup. */
    @JvmStatic
    var config: EmarsysConfig? = null
        private set

    /** Not in the real API: the contact set by setContact, null once cleared. */
    @JvmStatic
    var contact: String? = null
        private set

    private val events = mutableListOf<Pair<String, Map<String, String>?>>()

    /** Not in the real API: the custom events tracked so far, oldest first. */
    @JvmStatic
    val trackedEvents: List<Pair<String, Map<String, String>?>>
        get() = synchronized(events) { events.toList() }

    @JvmStatic
    fun setup(emarsysConfig: EmarsysConfig) {
        config = emarsysConfig
    }

    @JvmStatic
    fun setContact(contactFieldValue: String, completionListener: CompletionListener) {
        contact = contactFieldValue
        completionListener.onCompleted(null)
    }

    @JvmStatic
    fun clearContact(completionListener: CompletionListener) {
        contact = null
        completionListener.onCompleted(null)
    }

    @JvmStatic
    fun trackCustomEvent(eventName: String, eventAttributes: Map<String, String>?, completionListener: CompletionListener) {
        synchronized(events) { events.add(eventName to eventAttributes) }
        completionListener.onCompleted(null)
    }
}
