/*
 * Pairs a success flag with a list of StoreStockInfoJson entries.
 */
package com.zalmerix.data.storefinder

data class StoreStockInfoListJson(
        val success: Boolean,
        val data: List<StoreStockInfoJson>
)
