/*
 * Checks the Explore tab of TabHostActivity under AppHost: its gender tabs, the hero carousel,
 * category links, the trending carousel, the search bar and the two visual search buttons. Every
 * test opens the tab through openExplore, after installing providers and marking onboarding done.
 * Each tap is followed by a settle before views or the fragment manager are read. Where a tap
 * opens another screen, the test checks a fragment tag in the activity or the class of the next
 * started activity.
 */
package com.zalmerix.app.ui.tabhost.explore

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.visualsearch.VisualSearchCameraActivity
import com.zalmerix.app.ui.tabhost.newhomepage.shownTexts
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExploreScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private fun openExplore(): TabHostActivity {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
        // Taps the Explore action and settles, so the tab's views exist before they are looked up.
        activity.findViewById<View>(R.id.action_explore).performClick()
        AppHost.settle()
        return activity
    }

    @Test
    fun exploreTabShowsGenderTabsHeroAndCategoryLinks() {
        val activity = openExplore()
        val tabs = activity.findViewById<TabLayout>(R.id.exploreTabLayout)
        val tabTitles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(listOf("Women", "Men", "Girls", "Boys", "Home and gifts"), tabTitles)
        // The first tab is selected on opening.
        assertEquals(0, tabs.selectedTabPosition)
        // Only a non-empty hero carousel is required, not its contents.
        assertTrue(activity.findViewById<RecyclerView>(R.id.heroCarouselRecyclerView).adapter!!.itemCount > 0)
        val links = activity.findViewById<View>(R.id.categoryLinksShopHeading)
        assertTrue(shownTexts(links).toString(), shownTexts(links).containsAll(listOf("Shop", "Dresses", "Tops")))
        // Tapping the first link must add a categories fragment, found by its tag.
        links.findViewById<RecyclerView>(R.id.itemsRecyclerView).getChildAt(0).performClick()
        AppHost.settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("NOT_MAIN_CATEGORIES_FRAGMENT"))
    }

    @Test
    fun trendingItemOpensItsProductList() {
        val activity = openExplore()
        assertEquals("Trending now", activity.findViewById<TextView>(R.id.carouselTextView).text.toString())
        val trending = activity.findViewById<RecyclerView>(R.id.carouselRecyclerView).getChildAt(0)
        // isShown is true only if the item and all its ancestors are visible, so the tap below
        // reaches a visible row.
        assertTrue(trending.isShown)
        trending.performClick()
        AppHost.settle()
        val list = activity.findViewById<RecyclerView>(R.id.productRecyclerView)
        // mapNotNull skips children without a productName view, so only product rows count, in
        // display order.
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.productName)?.text?.toString() }
        assertEquals(listOf("Floral Midi Dress", "Satin Slip Dress"), names)
    }

    @Test
    fun searchBarOpensRecentSearch() {
        val activity = openExplore()
        activity.findViewById<View>(R.id.search_bar).performClick()
        AppHost.settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("NOT_MAIN_RECENT_SEARCH_FRAGMENT"))
    }

    @Test
    fun visualSearchAndBarcodeButtonsStartVisualSearch() {
        val activity = openExplore()
        activity.findViewById<View>(R.id.visual_search_camera_icon).performClick()
        AppHost.settle()
        // nextStartedActivity removes the oldest unread started intent from the shadow, so the
        // camera intent is read before the barcode tap. Both intents must name
        // VisualSearchCameraActivity.
        val camera = shadowOf(activity).nextStartedActivity
        activity.findViewById<View>(R.id.visual_search_barcode_icon).performClick()
        AppHost.settle()
        val barcode = shadowOf(activity).nextStartedActivity
        assertEquals(VisualSearchCameraActivity::class.java.name, camera?.component?.className)
        assertEquals(VisualSearchCameraActivity::class.java.name, barcode?.component?.className)
    }
}
