/*
 * Wraps a promotion's title text in its own type, apart from its description.
 */
package com.zalmerix.domain.data.products

data class PromotionTitle(
    val text: String
)
