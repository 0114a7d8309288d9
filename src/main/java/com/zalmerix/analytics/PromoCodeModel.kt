/*
 * Wraps one required promo code string, which has no default value.
 */
package com.zalmerix.analytics

data class PromoCodeModel(
    val promoCodeValue: String
)
