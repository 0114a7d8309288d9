/*
 * Checks HomepagePresenter against the ShopApiEnvironment through a RecordingView, plus the two
 * pager adapters behind the homepage's pick-up and recently viewed blocks. attach saves the gender
 * first, then builds a presenter on trampoline schedulers and attaches it, so the gender set
 * decides which CMS page is loaded. The adapter tests seed the product detail or product list
 * cache directly. Each then builds one page into a bare FrameLayout and checks what the page shows
 * and what its click emits.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalmerix.app.ui.tabhost.newhomepage.pickup.PickUpPagerAdapter
import com.zalmerix.domain.data.products.list.Query
import com.tigerspike.newlook.R
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.tabhost.newhomepage.recentviewed.RecentViewedPagerAdapter
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.app.ui.tabhost.remoteConfig
import com.zalmerix.app.ui.tabhost.userSettingsManager
import com.zalmerix.domain.data.cms.Component
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomepageJobsTest {
    private val env = ShopApiEnvironment()
    private val recorder = RecordingView(HomepagePresenter.HomepageView::class.java)

    @After
    fun tearDown() = env.close()

    private fun attach(gender: Gender) {
        // The gender is saved before the presenter is built, so the first load already uses it.
        env.settings.setUserSettings(env.settings.userSettings.apply { this.gender = gender })
        HomepagePresenter(
            env.categories, env.userSettingsManager(), env.analytics, env.remoteConfig(), env.tokens,
            Schedulers.trampoline(), Schedulers.trampoline()
        ).attachView(recorder.view)
    }

    @Test
    fun showsTheCmsBlocksOfTheGendersPageWithTheAppsOwnBlocks() {
        attach(Gender.FEMALE)

        @Suppress("UNCHECKED_CAST")
        val blocks = recorder.awaitAll("showHomepage").single()[0] as List<Component>
        // Store finder first; pick-up and recently viewed after the leading hero (remote config defaults)
        assertEquals(
            listOf(
                "StoreFinderComponent", "Hero Female", "PickUpWhereYouLeftOffComponent", "RecentViewedItemsComponent",
                "Hero-Banner Sale", "Editorial Female", "Category links Female"
            ),
            blocks.map { it.name ?: it.javaClass.simpleName }
        )
    }

    @Test
    fun anUnreachableShopWhileOnlineShowsTheGenericError() {
        // The server is stopped before attaching, so the very first load fails.
        env.server.stop()
        attach(Gender.MALE)

        assertEquals(1, recorder.awaitAll("showErrorView").size)
        // takeLast(4) checks only the order of the final four calls and ignores any made before
        // the failure.
        assertEquals(listOf("hideLoading", "hideList", "showGenericError", "showErrorView"), recorder.calls.map { it.first }.takeLast(4))
    }

    @Test
    fun recentlyViewedShowsAViewedProductAndOpensIt() {
        val details = env.productDetails
        val code = ColourCode("500101001")
        // Reads the product's details and offer once and stores them; the count of 1 below shows
        // the adapter then lists that product.
        details.storeProductDetail(code, details.getProductDetails(code).blockingFirst(), details.getProductOffer(code).blockingFirst())
        val adapter = RecentViewedPagerAdapter(
            env.context, ProductListPresenter(env.productLists, details, Schedulers.trampoline(), Schedulers.trampoline())
        )
        // test() subscribes before the click, so the emitted code is captured.
        val opened = adapter.getClickRecentViewedItems().test()

        val pager = FrameLayout(env.context)
        // instantiateItem builds page 0, and the FrameLayout serves only as its parent.
        val page = adapter.instantiateItem(pager, 0) as View
        val image = page.findViewById<View>(R.id.recent_product_item_image)
        assertEquals(1, adapter.count)
        assertEquals("Floral Midi Dress", image.contentDescription)
        image.performClick()
        opened.assertValues("500101001")
    }

    @Test
    fun pickUpWhereYouLeftOffShowsAVisitedListAndReopensIt() {
        val lists = env.productLists
        // Fetches the category's products and caches them under its id and name, which the pick-up
        // adapter then lists.
        lists.cacheCategoryProducts(lists.fetchCategoryProducts("uk-womens-dresses", Query(""), 0, null).blockingGet(), "uk-womens-dresses", "Summer Dresses")
        val adapter = PickUpPagerAdapter(
            env.context, ProductListPresenter(lists, env.productDetails, Schedulers.trampoline(), Schedulers.trampoline())
        )
        val reopened = adapter.getClickPickUpItems().test()

        val page = adapter.instantiateItem(FrameLayout(env.context), 0) as View
        // The heading puts the two words of the cached name on separate lines.
        assertEquals("Summer\nDresses", page.findViewById<TextView>(R.id.pick_up_item_heading).text.toString())
        page.performClick()
        // The click emits the category id and name exactly as they were cached.
        assertEquals(listOf("uk-womens-dresses" to "Summer Dresses"), reopened.values().map { it.value to it.linkName })
    }
}
