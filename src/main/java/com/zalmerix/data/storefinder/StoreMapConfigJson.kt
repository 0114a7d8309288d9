/*
 * Holds two optional parts; areaSearched and searchBound may each be null.
 */
package com.zalmerix.data.storefinder

data class StoreMapConfigJson(
    val areaSearched: StoreAreaSearchedJson?,
    val searchBound: StoreSearchBoundJson?
)
