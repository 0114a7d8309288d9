/*
 * Immutable record of one store, with coordinates as doubles but distances held as strings in
 * miles and kilometres.
 */
package com.zalmerix.domain.data.storefinder

data class StoreInfo(
    val name: String,
    val address: String,
    val phoneNumber: String,
    val openStatus: String,
    val openingHours: List<StoreOpeningHours>,
    val latitude: Double,
    val longitude: Double,
    val distanceMiles: String,
    val distanceKM: String,
    val ranges: List<String>
)
