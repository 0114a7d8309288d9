/*
 * Pairs a list of product code strings with a single type string.
 */
package com.zalmerix.domain.data.products

data class References(
    val productCodes: List<String>,
    val type: String
)
