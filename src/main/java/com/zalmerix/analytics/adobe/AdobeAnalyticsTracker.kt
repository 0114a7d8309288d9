/*
 * Backs the AdobeTracker interface with the static Analytics calls from Adobe's mobile library,
 * keeping that library's import inside this class.
 */
package com.zalmerix.analytics.adobe

import com.adobe.mobile.Analytics

/**
 * Forwards each call unchanged to Adobe's Analytics.
 */
class AdobeAnalyticsTracker : AdobeTracker {
    override fun trackAction(name: String, data: Map<String, String>) {
        Analytics.trackAction(name, data)
    }

    override fun trackState(name: String, data: Map<String, String>) {
        Analytics.trackState(name, data)
    }
}
