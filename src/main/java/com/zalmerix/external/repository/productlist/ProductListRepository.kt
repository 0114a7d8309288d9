/*
 * Entry point for product lists: fetches pages of search or category results from the remote
 * source and records non-empty results in the local history of viewed lists. Fetching and caching
 * are separate calls, so the caller decides when a fetched list is remembered. Reads and clears of
 * that history go straight to ProductListCache.
 */
package com.zalmerix.external.repository.productlist

import com.zalmerix.domain.data.products.LocalProductList
import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.SortCode
import io.reactivex.Single

class ProductListRepository(
    private val localProductListDataSource: ProductListCache,
    private val remoteProductDataSource: RemoteProductDataSource
) {


    /**
     * fetch the list of product searched for a query.
     */
    fun fetchSearchProducts(
        query: Query,
        currentPage: Int,
        sort: SortCode?,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ): Single<ProductList> =
        remoteProductDataSource.fetchSearchProducts(query, currentPage, sort, pageSize)

    companion object {

        // Page size used whenever a caller omits pageSize, for both search and category fetches.
        val DEFAULT_PAGE_SIZE = 48
    }

    /**
     * fetch the list of product of a category.
     */
    fun fetchCategoryProducts(
        categoryCode: String,
        query: Query,
        currentPage: Int,
        sort: SortCode?,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ): Single<ProductList> =
        remoteProductDataSource.fetchCategoryProducts(categoryCode, query, currentPage, sort, pageSize)

    fun cacheCategoryProducts(productList: ProductList, categoryQuery: String, linkName: String) {
        // An empty result is never cached, so a query with no hits neither adds an entry nor
        // replaces an earlier one under the same key.
        if (!productList.products.isEmpty()) {
            localProductListDataSource.saveCategoryList(productList, categoryQuery, linkName)
        }
    }

    fun cacheSearchProducts(productList: ProductList, searchTerm: String) {
        // Same empty-list rule as for categories; the search term serves as both key and link
        // name.
        if (!productList.products.isEmpty()) {
            localProductListDataSource.saveSearchList(productList, searchTerm)
        }
    }

    fun getCachedProductLists(): Single<List<LocalProductList>> {
        return localProductListDataSource.getProductLists()
    }

    fun clearCachedProducts() {
        localProductListDataSource.clear()
    }
}
