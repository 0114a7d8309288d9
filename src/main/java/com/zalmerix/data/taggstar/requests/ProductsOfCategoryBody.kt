/*
 * Groups a list of product strings under one category, alongside Client, Visitor and Experience
 * values.
 */
package com.zalmerix.data.taggstar.requests

data class ProductsOfCategoryBody(
    val products: List<String>,
    val category: String,
    val client: Client,
    val visitor: Visitor,
    val experience: Experience
)
