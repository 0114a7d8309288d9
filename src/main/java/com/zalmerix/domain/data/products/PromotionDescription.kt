/*
 * Wraps a promotion's description text in its own type, apart from its title.
 */
package com.zalmerix.domain.data.products

data class PromotionDescription(
    val text: String
)
