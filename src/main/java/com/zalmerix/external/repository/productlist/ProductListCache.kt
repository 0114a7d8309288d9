/*
 * Keeps a short history of viewed product lists, keyed by category query or search term, each
 * reduced to a key, up to twelve primary image URLs and a link name. Storage is the source of
 * truth: every save reloads the stored lists into the in-memory map, adds or replaces one entry
 * and writes the map's values back. Reads come straight from storage in reversed order.
 */
package com.zalmerix.external.repository.productlist

import com.zalmerix.domain.data.products.LocalProductList
import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.external.common.LruMap
import io.reactivex.Single

private const val DEFAULT_CACHE_SIZE = 5

class ProductListCache(
    private val productListStorage: ProductListStorage
) {

    /**
     * Scratch map with a capacity of five, rebuilt on every save.
     */
    private val productsCache: LruMap<String, LocalProductList> = LruMap(DEFAULT_CACHE_SIZE)

    fun getProductLists(): Single<List<LocalProductList>> = Single.create<List<LocalProductList>> { emitter ->
        emitter.onSuccess(productListStorage.loadProductLists().reversed())
    }

    fun saveCategoryList(productList: ProductList, categoryQuery: String, linkName: String) {
        this.cacheList(productList, categoryQuery, linkName)
    }

    fun saveSearchList(productList: ProductList, searchTerm: String) {
        this.cacheList(productList, searchTerm, searchTerm)
    }

    private fun cacheList(productList: ProductList, key: String, linkName: String) {
        // rebuild the in-memory cache from what is stored before adding the new list
        productsCache.clear()
        productListStorage.loadProductLists().forEach { productsCache[it.query] = it }

        // An existing key is replaced, so repeating the same search updates its entry instead of
        // adding a second one.
        productsCache[key] = buildProductList(key, productList, linkName)

        productListStorage.saveProductLists(productsCache.values.toList())
    }

    /**
     * Products with no primary gallery image are skipped, so a list of twelve products can give
     * fewer than twelve URLs.
     */
    private fun buildProductList(key: String, productList: ProductList, linkName: String): LocalProductList {
        // primary images of the first 12 products
        val productImages = productList.products
            .take(12)
            .mapNotNull { it.gallery.firstOrNull { gallery -> gallery.isPrimary }?.url }

        return LocalProductList(key, productImages, linkName)
    }

    /**
     * Clears both the map and the stored copy, so later reads return an empty list.
     */
    fun clear() {
        productsCache.clear()
        productListStorage.clearProductLists()
    }
}
