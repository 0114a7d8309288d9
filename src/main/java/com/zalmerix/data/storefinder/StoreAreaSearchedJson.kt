/*
 * Holds a searched area size as two strings, miles and kilometres.
 */
package com.zalmerix.data.storefinder

data class StoreAreaSearchedJson(
        val areaMiles: String,
        val areaKM: String
)
