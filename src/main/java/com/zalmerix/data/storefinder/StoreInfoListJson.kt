/*
 * Pairs a list of StoreInfoJson entries with a single, non-null StoreMapConfigJson.
 */
package com.zalmerix.data.storefinder

data class StoreInfoListJson(
    val stores: List<StoreInfoJson>,
    val mapConfig: StoreMapConfigJson
)
