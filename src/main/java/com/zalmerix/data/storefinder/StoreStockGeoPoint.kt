package com.zalmerix.data.storefinder

/**
 * Where a store in a stock answer stands, in degrees.
 */
data class StoreStockGeoPoint(
    val latitude: Double,
    val longitude: Double
)
