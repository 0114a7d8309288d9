/*
 * A numeric value with its currency ISO code and an optional preformatted display string.
 */
package com.zalmerix.domain.data.saveditems

data class Price(val formattedValue: String?, val value: Double, val currencyIso: String)
