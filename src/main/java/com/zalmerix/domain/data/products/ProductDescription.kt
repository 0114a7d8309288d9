package com.zalmerix.domain.data.products

/**
 * Wraps the product description text in a dedicated type, distinct from other string fields.
 */
data class ProductDescription(
    val text: String
)
