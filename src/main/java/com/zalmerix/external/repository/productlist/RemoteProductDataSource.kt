/*
 * Calls the product list API and converts each response into the domain ProductList. Page size and
 * page number are sent as strings, and the nullable sort is rendered by SortCode.toString.
 */
package com.zalmerix.external.repository.productlist

import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.external.api.ProductListApi
import io.reactivex.Single


class RemoteProductDataSource(private val productEndpoint: ProductListApi) {
    /**
     * fetch the list of product searched for a query.
     */
    fun fetchSearchProducts(
        query: Query,
        currentPage: Int,
        sort: SortCode?,
        pageSize: Int
    ): Single<ProductList> =
        productEndpoint.searchProducts(
            query.value,
            pageSize.toString(),
            currentPage.toString(),
            SortCode.toString(sort)
        )
            .map { it.toProductList() }

    /**
     * fetch the list of product of a category.
     */
    fun fetchCategoryProducts(
        categoryCode: String,
        query: Query,
        currentPage: Int,
        sort: SortCode?,
        pageSize: Int
    ): Single<ProductList> {

        // An empty query text is sent as null, so a category fetch without a search term passes
        // null rather than an empty string.
        val queryStr = if (query.value.isNotEmpty()) query.value else null
        // The category code goes first; the response is mapped the same way as a search.
        return productEndpoint.searchProductsInCategory(
            categoryCode,
            queryStr,
            pageSize.toString(),
            currentPage.toString(),
            SortCode.toString(sort)
        )
            .map { it.toProductList() }
    }
}
