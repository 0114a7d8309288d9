package com.zalmerix.domain.data.products

/**
 * Wraps a product's name string in its own type, as used by ProductDetail.
 */
data class ProductName(
    val name: String
)
