package com.zalmerix.domain.data.storefinder

/**
 * A point on the store map, in degrees.
 */
data class StoreLocation(
    val latitude: Double,
    val longitude: Double
)
