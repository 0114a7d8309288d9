/*
 * Carries a price as display text, numeric value and currency code.
 */
package com.zalmerix.data.saveditems

data class PriceJson(val formattedValue: String, val value: Double, val currencyIso: String)
