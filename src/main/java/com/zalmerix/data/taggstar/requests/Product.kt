/*
 * Carries a required id plus optional name, price and category, each defaulting to null.
 */
package com.zalmerix.data.taggstar.requests

data class Product(
    val id: String,
    val name: String? = null,
    val price: String? = null,
    val category: String? = null
)
