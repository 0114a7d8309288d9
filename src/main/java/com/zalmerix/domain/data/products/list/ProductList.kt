package com.zalmerix.domain.data.products.list

/**
 * linkName is mutable and counts in equals/hashCode, so changing it alters hashing for stored
 * instances.
 */
data class ProductList(
    val currentQuery: Query,
    val pagination: Pagination,
    val products: List<Product>,
    val sorts: List<Sort>,
    val facets: List<Facet>,
    var linkName: String = ""
)
