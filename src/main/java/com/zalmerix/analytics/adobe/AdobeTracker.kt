/*
 * Receives named actions or states with their string key/value data.
 */
package com.zalmerix.analytics.adobe

interface AdobeTracker {

    fun trackAction(name: String, map: Map<String, String>)
    fun trackState(name: String, map: Map<String, String>)

}
