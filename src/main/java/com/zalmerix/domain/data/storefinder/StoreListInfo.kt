/*
 * Pairs a list of stores with a map configuration that may be null.
 */
package com.zalmerix.domain.data.storefinder

data class StoreListInfo(
    val stores: List<StoreInfo>,
    val mapConfig: StoreMapConfig?
)
