/*
 * Immutable savings total that pairs a numeric amount with its currency and pre-formatted display
 * text.
 */
package com.zalmerix.domain.data.nativeBag

data class TotalSavings(
    val formattedValue: String,
    val currency: String,
    val value: Double
)
