/*
 * Wraps a product's summary text in its own type, apart from other strings.
 */
package com.zalmerix.domain.data.products

data class ProductSummary(
    val text: String
)
