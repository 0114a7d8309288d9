/*
 * Holds one day's opening and closing times, both kept as strings.
 */
package com.zalmerix.data.storefinder

data class StoreOpeningHoursJson(
    val day: String,
    val openingTime: String,
    val closingTime: String
)
