/*
 * Holds one stock entry: three strings plus StoreStockThresholdMessage and StoreStockGeoPoint
 * values.
 */
package com.zalmerix.data.storefinder

data class StoreStockInfoJson(
        val displayName: String,
        val thresholdMessage: StoreStockThresholdMessage,
        val storeId: String,
        val geoPoint: StoreStockGeoPoint,
        val url: String
)
