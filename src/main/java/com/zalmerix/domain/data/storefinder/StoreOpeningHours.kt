/*
 * One day's opening and closing times, all held as plain strings.
 */
package com.zalmerix.domain.data.storefinder

data class StoreOpeningHours(
    val day: String,
    val openingTime: String,
    val closingTime: String
)
