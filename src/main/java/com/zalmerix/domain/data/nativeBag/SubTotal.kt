/*
 * Holds a subtotal as a formatted string, a currency and a numeric value.
 */
package com.zalmerix.domain.data.nativeBag

data class SubTotal(
    val formattedValue: String,
    val currency: String,
    val value: Double
)
