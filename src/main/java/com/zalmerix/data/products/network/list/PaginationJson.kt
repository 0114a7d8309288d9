/*
 * Converts JSON paging data into the domain Pagination, passing the numbers through unchanged and
 * mapping the sort string through SortCode.toSortCode.
 */
package com.zalmerix.data.products.network.list

import com.zalmerix.domain.data.products.list.Pagination
import com.zalmerix.domain.data.products.list.SortCode

data class PaginationJson(
    val pageSize: Int,
    val sort: String,
    val currentPage: Int,
    val totalResults: Int,
    val totalPages: Int,
) {
    fun toPagination() = Pagination(pageSize, SortCode.toSortCode(sort), currentPage, totalResults, totalPages)
}
