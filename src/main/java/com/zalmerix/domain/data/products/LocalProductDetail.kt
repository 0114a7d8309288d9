/*
 * Minimal product record holding a code, a primary image URL and a product name that may be null.
 */
package com.zalmerix.domain.data.products

data class LocalProductDetail(
    val code: String,
    val primaryImageUrl: String,
    val productName: String?
)
