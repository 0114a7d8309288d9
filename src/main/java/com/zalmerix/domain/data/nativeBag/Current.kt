package com.zalmerix.domain.data.nativeBag

/**
 * Amount in a currency, kept both as a number and as preformatted text.
 */
data class Current(val currency: String, val value: Double, val formattedValue: String)
