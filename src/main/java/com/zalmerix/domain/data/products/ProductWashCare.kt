/*
 * Wraps a product's wash-care content in its own single-string type.
 */
package com.zalmerix.domain.data.products

data class ProductWashCare(
    val htmlText: String
)
