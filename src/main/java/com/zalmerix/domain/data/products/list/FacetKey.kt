/*
 * Wraps the code that identifies a facet or value in queries.
 */
package com.zalmerix.domain.data.products.list

data class FacetKey(
    val code: String
)
