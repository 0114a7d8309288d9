/*
 * Pairs a query string with a list of image URL strings and an optional link name.
 */
package com.zalmerix.domain.data.products

data class LocalProductList(
    val query: String,
    val imagesUrl: List<String>,
    val linkName: String = ""
)
