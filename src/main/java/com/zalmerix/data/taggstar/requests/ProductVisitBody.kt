/*
 * Bundles one Product with the Client, Visitor and Experience values into a single request body.
 */
package com.zalmerix.data.taggstar.requests

data class ProductVisitBody(
    val product: Product,
    val client: Client,
    val visitor: Visitor,
    val experience: Experience
)
