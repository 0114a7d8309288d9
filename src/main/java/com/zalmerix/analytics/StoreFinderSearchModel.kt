package com.zalmerix.analytics

/**
 * The text a store search was made with.
 */
data class StoreFinderSearchModel(
    val searchTerm: String
)
