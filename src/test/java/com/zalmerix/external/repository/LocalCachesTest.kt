/*
 * Checks two bounded local caches reached through a ShopApiEnvironment: the product lists cached
 * per search query, and the list of recently viewed product details. Each test instance builds its
 * own environment and closes it in tearDown.
 */
package com.zalmerix.external.repository

import android.app.Application
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.external.ShopApiEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalCachesTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun lastProductListsKeepTheFiveNewestWithTwelveImages() {
        val lists = env.productLists
        val all = lists.fetchSearchProducts(Query(""), 0, null).blockingGet()
        // Six queries are cached in order, and only five are kept, so the oldest one, a, is
        // expected to drop out.
        listOf("a", "b", "c", "d", "e", "f").forEach { lists.cacheSearchProducts(all, it) }
        // Caching c again moves it to the front rather than adding a second entry, and the list
        // under g, which has no products, is expected not to be kept.
        lists.cacheSearchProducts(all, "c")
        lists.cacheSearchProducts(all.copy(products = emptyList()), "g")

        val cached = lists.getCachedProductLists().blockingGet()
        assertEquals(listOf("c", "f", "e", "d", "b"), cached.map { it.query })
        assertEquals(12, cached.first().imagesUrl.size)
    }

    @Test
    fun recentlyViewedKeepsTwentyInStockProductsNewestFirst() {
        val details = env.productDetails
        val products = env.productLists.fetchSearchProducts(Query(""), 0, null).blockingGet().products
        val soldOut = products.last().colourOptions.map { it.colourCode }
        soldOut.forEach { colour ->
            details.getProductOffer(colour).blockingFirst().sizeOptions.forEach { env.server.setStock(it.sizeCode.code, 0) }
        }
        // Twenty-one in-stock colour codes are followed by one sold-out code, making 22 views in
        // all.
        val codes = products.dropLast(1).flatMap { p -> p.colourOptions.map { it.colourCode.code } }.take(21) + soldOut.first().code

        codes.forEach {
            val code = ColourCode(it)
            details.storeProductDetail(code, details.getProductDetails(code).blockingFirst(), details.getProductOffer(code).blockingFirst())
        }

        val viewed = details.getProductDetailList().blockingGet().map { it.code }
        // The sold-out view is skipped and the oldest of the 21 in-stock views is dropped to keep
        // 20, so the expected list is the 20 newest in-stock views, newest first.
        assertEquals(codes.dropLast(1).drop(1).reversed(), viewed)
        assertTrue(soldOut.first().code !in viewed)
    }
}
