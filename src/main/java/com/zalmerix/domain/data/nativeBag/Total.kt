/*
 * Holds a total as a currency, a numeric value and a display string.
 */
package com.zalmerix.domain.data.nativeBag

data class Total(
    val currency: String,
    val value: Double,
    val formattedValue: String
)
