/*
 * Checkout event payload whose total, quantity, promo codes and timestamp are all strings.
 */
package com.zalmerix.analytics

data class CheckoutModel (
    val productTotal: String,
    val productQty: String,
    val promocodes: String,
    val timestamp: String
)
