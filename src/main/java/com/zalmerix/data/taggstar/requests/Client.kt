/*
 * Pairs a locale with a device type that falls back to "mobile" when omitted.
 */
package com.zalmerix.data.taggstar.requests

data class Client(
    val locale: String,
    val deviceType: String = "mobile"
)
