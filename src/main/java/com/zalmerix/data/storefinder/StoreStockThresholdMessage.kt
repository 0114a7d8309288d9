/*
 * Holds a display message paired with a code string as one immutable value.
 */
package com.zalmerix.data.storefinder

data class StoreStockThresholdMessage(
    val displayMessage: String,
    val code: String
)
