package com.zalmerix.app.ui.tabhost.savedItems

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.startup.StartupActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.bag.BagScreen.click
import com.zalmerix.app.ui.tabhost.bag.BagScreen.pick
import com.zalmerix.app.ui.tabhost.bag.BagScreen.texts
import com.zalmerix.app.ui.tabhost.bag.BagScreen.views
import com.zalmerix.app.ui.tabhost.bag.BagScreen.visible
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The saved-items page as a new user reaches it: the app started from its launcher, products saved with the
 * hearts on a search's product cards, then the bag tab and its "Saved items" tab.
 */
@RunWith(RobolectricTestRunner::class)
class SavedItemsScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private lateinit var tabs: TabHostActivity
    private val screen: View get() = tabs.window.decorView

    /** The launcher's start, which opens a new user's session, then the tabs that it starts. */
    private fun startApp() {
        AppHost.installProviders()
        AppHost.onboarded()
        val startup = AppHost.launch(StartupActivity::class.java, Intent(Intent.ACTION_MAIN))
        tabs = AppHost.launch(TabHostActivity::class.java, shadowOf(startup).nextStartedActivity)
    }

    /** Explore, its search bar, and a search for dresses: the product cards shown, as (name, price) to card. */
    private fun searchDresses(): Map<Pair<String, String>, View> {
        click(screen, R.id.action_explore)
        click(screen, R.id.search_bar)
        tabs.supportFragmentManager.findFragmentByTag("NOT_MAIN_RECENT_SEARCH_FRAGMENT")!!.requireView()
            .findViewById<EditText>(R.id.search).apply { setText("dress"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        AppHost.settle()
        return views<View>(screen, R.id.productCards).filter { it.isShown }.associateBy {
            texts(it, R.id.productName).single() to texts(it, R.id.productPrice).single()
        }
    }

    /** The bag tab, then its tab whose title starts with [title]; the titles of both tabs. */
    private fun bagPage(title: String): List<String> {
        click(screen, R.id.action_merged_bag)
        val pages = tabs.findViewById<TabLayout>(R.id.tab_layout)
        val titles = (0 until pages.tabCount).map { pages.getTabAt(it)!!.text.toString() }
        pages.getTabAt(titles.indexOfFirst { it.startsWith(title) })!!.view.performClick()
        AppHost.settle()
        return titles
    }

    /** The saved items' cards, scrolled through one by one (the user's drag): the price and size that each shows. */
    private fun savedItems(): List<Pair<String, String>> {
        val list = tabs.findViewById<RecyclerView>(R.id.saved_items_recycler_view)
        return (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it); AppHost.settle(1)
            val card = list.findViewHolderForAdapterPosition(it)!!.itemView
            texts(card, R.id.saved_item_price).single() to texts(card, R.id.saved_item_size).single()
        }.also { list.scrollToPosition(0); AppHost.settle(1) }
    }

    @Test
    fun savedItemsListedThenOneMovedToBag() {
        startApp()
        val cards = searchDresses().entries.take(2)
        cards.forEach { click(it.value, R.id.heartIndicator) }

        assertEquals(listOf("Bag", "Saved items (2)"), bagPage("Saved items"))
        val prices = cards.map { it.key.second }
        val saved = savedItems()
        assertEquals(prices.sorted(), saved.map { it.first }.sorted())
        assertEquals(listOf("Select size", "Select size"), saved.map { it.second })

        val moved = saved.first().first
        click(screen, R.id.move_to_bag)
        pick("10")
        assertEquals(listOf(prices.single { it != moved } to "Select size"), savedItems())

        assertEquals(listOf("Bag (1)", "Saved items (1)"), bagPage("Bag"))
        assertEquals(listOf(cards.first { it.key.second == moved }.key.first), texts(screen, R.id.product_item_description))
        assertEquals(listOf(moved), texts(screen, R.id.checkout_sheet_total_price))
    }

    @Test
    fun changeSizeThenRemoveLeavesTheEmptyPage() {
        startApp()
        click(searchDresses().values.first(), R.id.heartIndicator)
        bagPage("Saved items")

        click(screen, R.id.saved_item_size)
        pick("12")
        bagPage("Bag")
        bagPage("Saved items")
        assertEquals(listOf("12"), texts(screen, R.id.saved_item_size))

        click(screen, R.id.delete_saved_item_cta)
        assertFalse(visible(screen, R.id.saved_item_price))
        assertTrue(visible(screen, R.id.no_saved_items))
        assertEquals(listOf("Bag", "Saved items"), bagPage("Saved items"))
    }
}
