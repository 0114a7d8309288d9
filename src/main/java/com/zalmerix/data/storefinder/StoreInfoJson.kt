/*
 * Holds one store's details; distances stay strings, while openingHours and ranges are lists that
 * may be empty.
 */
package com.zalmerix.data.storefinder

data class StoreInfoJson(
    val name: String,
    val address: String,
    val phoneNumber: String,
    val openStatus: String,
    val openingHours: List<StoreOpeningHoursJson>,
    val location: StoreLocationJson,
    val distanceMiles: String,
    val distanceKM: String,
    val ranges: List<String>
)
