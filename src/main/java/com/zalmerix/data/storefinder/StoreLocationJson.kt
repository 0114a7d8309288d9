package com.zalmerix.data.storefinder

/**
 * A store's position as the store finder API sends it, in degrees.
 */
data class StoreLocationJson(
    val latitude: Double,
    val longitude: Double
)
