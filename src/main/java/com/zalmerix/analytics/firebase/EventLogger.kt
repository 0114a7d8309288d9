/*
 * Sets user properties and logs named events with a parameter Bundle.
 */
package com.zalmerix.analytics.firebase

import android.os.Bundle

interface EventLogger {

    fun setUserProperty(key: String, property: String)
    fun logEvent(key: String, params: Bundle)
}
