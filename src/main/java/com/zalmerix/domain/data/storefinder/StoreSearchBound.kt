/*
 * Search area given by its northeast and southwest corner locations.
 */
package com.zalmerix.domain.data.storefinder

data class StoreSearchBound(
    val northeast: StoreLocation,
    val southwest: StoreLocation
)
