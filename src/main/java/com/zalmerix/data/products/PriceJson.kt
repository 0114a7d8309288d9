/*
 * Carries a price as display text, numeric value and ISO currency.
 */
package com.zalmerix.data.products

data class PriceJson(
    val formattedValue: String,
    val value: Double,
    val currencyIso: String
)
