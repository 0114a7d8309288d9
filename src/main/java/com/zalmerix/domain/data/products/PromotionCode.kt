/*
 * Wraps the promotion code string in its own type, apart from other promotion strings.
 */
package com.zalmerix.domain.data.products

data class PromotionCode(
    val code: String
)
