/*
 * Paging and sort state returned with a page of product results.
 */
package com.zalmerix.domain.data.products.list

data class Pagination(
    val pageSize: Int,
    val sortCode: SortCode,
    val currentPage: Int,
    val totalResults: Int,
    val totalPages: Int
)
