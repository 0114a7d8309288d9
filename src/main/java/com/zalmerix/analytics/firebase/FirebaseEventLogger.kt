/*
 * Implements EventLogger by passing each call unchanged to the FirebaseAnalytics instance it is
 * given, so events actually reach Firebase.
 */
package com.zalmerix.analytics.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventLogger(private val firebase: FirebaseAnalytics) : EventLogger {

    override fun setUserProperty(key: String, property: String) {
        firebase.setUserProperty(key, property)
    }

    override fun logEvent(key: String, params: Bundle) {
        firebase.logEvent(key, params)
    }
}
