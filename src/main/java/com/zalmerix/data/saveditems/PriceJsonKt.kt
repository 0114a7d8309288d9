/*
 * Converts a possibly null PriceJson to a Price; when the receiver is null, the text fields become
 * empty and the value becomes 0.0.
 */
@file:JvmName("PriceJsonKt")

package com.zalmerix.data.saveditems

import com.zalmerix.domain.data.saveditems.Price

fun PriceJson?.toPrice() = Price(this?.formattedValue ?: "", this?.value ?: 0.0, this?.currencyIso ?: "")
