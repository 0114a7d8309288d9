/*
 * Immutable bag total that pairs a numeric amount with its display text and currency, and flags
 * whether delivery is included.
 */
package com.zalmerix.domain.data.nativeBag

data class TotalPrice(
    val currency: String,
    val value: Double,
    val formattedValue: String,
    val includesDelivery: Boolean
)
