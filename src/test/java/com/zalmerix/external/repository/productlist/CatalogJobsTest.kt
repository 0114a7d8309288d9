/*
 * Checks catalogue reads through a ShopApiEnvironment: paged and sorted search results with their
 * sorts and facets, a category list narrowed by a facet's query, a product's detail, offer and
 * shop-the-look items, and the CMS page, category tree, explore and hero content.
 */
package com.zalmerix.external.repository.productlist

import android.app.Application
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.SortCode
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
class CatalogJobsTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun searchPagesSortsAndFacets() {
        val lists = env.productLists
        // Pages 0 and 1 of the same query are requested with price ascending and a final argument
        // of 2, which matches the two products per page checked below.
        val first = lists.fetchSearchProducts(Query("dress"), 0, SortCode.PRICE_ASC, 2).blockingGet()
        val second = lists.fetchSearchProducts(Query("dress"), 1, SortCode.PRICE_ASC, 2).blockingGet()

        assertEquals(2, first.products.size)
        assertEquals(SortCode.PRICE_ASC, first.pagination.sortCode)
        assertTrue(first.pagination.totalResults > 2)
        val prices = (first.products + second.products).map { it.price.value }
        // Prices joined across both pages must already be ascending, so the sort holds across the
        // page boundary and not only within a page.
        assertEquals(prices.sorted(), prices)
        assertTrue(first.sorts.single { it.selected }.code == SortCode.PRICE_ASC)
        assertTrue(first.facets.isNotEmpty())
        // No product from the first page reappears on the second.
        assertTrue(second.products.none { it in first.products })
    }

    @Test
    fun categoryListWithAFacetQuery() {
        val all = env.productLists.fetchCategoryProducts("uk-womens-dresses", Query(""), 0, null).blockingGet()
        // Picks the first facet value that matches fewer products than the whole category, so
        // applying its query must narrow the list; if that value counts 4 of 10 products, the
        // filtered total must be 4.
        val value = all.facets.flatMap { it.values }.first { it.count < all.pagination.totalResults }

        val filtered = env.productLists.fetchCategoryProducts("uk-womens-dresses", Query(value.query.value), 0, null).blockingGet()
        assertEquals(value.count, filtered.pagination.totalResults)
        assertTrue(all.products.isNotEmpty())
    }

    @Test
    fun productDetailOfferAndShopTheLook() {
        val details = env.productDetails
        val detail = details.getProductDetails(ColourCode(COLOUR)).blockingFirst()
        val offer = details.getProductOffer(ColourCode(COLOUR)).blockingFirst()
        // The codes of all the detail's references are flattened into one shop-the-look request.
        val look = details.getShopTheLookProducts(detail.references!!.flatMap { it.productCodes }).blockingGet()

        assertEquals("Floral Midi Dress", detail.productName.name)
        assertEquals(listOf("8", "10", "12", "16"), offer.sizeOptions.map { it.sizeName.name }) // 14 is sold out
        assertEquals(2, look.size)
    }

    @Test
    fun cmsPageCategoriesAndExplore() {
        val page = env.categories.fetchPageContent("homepage-FEMALE").blockingGet()
        val tree = env.categories.fetchCategories("uk-womens", "2").blockingGet()
        val explore = env.explore.fetchExploreContent("uk-womens-new-explore-categories").blockingGet()
        val hero = env.explore.fetchHeroContent(12, "uk-womens-dresses", "Dresses").blockingGet()

        assertEquals("home-female", page.id)
        assertTrue(page.contentSlots!!.isNotEmpty())
        assertEquals(listOf("uk-womens-clothing", "uk-womens-shoes"), tree.map { it.category.code })
        assertEquals("Dresses we love", explore.heroCategoryTitle)
        assertTrue(explore.carouselItems.isNotEmpty())
        // The hero content is only checked for the category name in its string form.
        assertTrue(hero.toString().contains("Dresses"))
    }

    companion object {
        const val COLOUR = "500101001"
    }
}
