/*
 * Holds a saving amount as a currency, a numeric value and a display string.
 */
package com.zalmerix.domain.data.nativeBag

data class Saving(
    val currency: String,
    val value: Double,
    val formattedValue: String
)
