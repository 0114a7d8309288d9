/*
 * Holds an earlier price as a currency, a numeric value and a preformatted display string.
 */
package com.zalmerix.domain.data.nativeBag

data class Previous(
    val currency: String,
    val value: Double,
    val formattedValue: String
)
