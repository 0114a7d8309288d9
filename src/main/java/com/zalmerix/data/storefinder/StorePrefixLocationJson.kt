/*
 * Holds a point as two non-null Double values, lat and long.
 */
package com.zalmerix.data.storefinder

data class StorePrefixLocationJson(
    val lat: Double,
    val long: Double
)
