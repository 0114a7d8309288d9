package com.zalmerix.analytics.adobe

import com.adobe.mobile.c_2

/**
 * Forwards each call unchanged to c_2: actions go to a, states go to b.
 */
class AdobeAnalyticsTracker : AdobeTracker {
    override fun trackAction(name: String, data: Map<String, String>) {
        c_2.a(name, data)
    }

    override fun trackState(name: String, data: Map<String, String>) {
        c_2.b(name, data)
    }
}
