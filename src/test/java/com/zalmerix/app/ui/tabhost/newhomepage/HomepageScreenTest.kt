/*
 * Drives the tab host's homepage through the app host and checks what its rows show and where a
 * category link leads. Both tests install providers and mark onboarding before launching. The
 * companion starts the host once for the class and stops it after the last test. homepageRows
 * scrolls the homepage list one position at a time so that each row gets laid out. shownTexts
 * flattens a row into the strings of its visible text views, which the assertions then compare
 * with the expected shop content.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The texts a user sees under [v]: those of the visible text views. */
fun shownTexts(v: View): List<String> = when {
    // A view that is not visible hides its whole subtree, so the walk stops here before looking at
    // its type or its children.
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString())
    // Children are visited in index order, so texts come out depth first, in layout order.
    v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class HomepageScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /** Scrolls the homepage through, row by row, collecting what each row shows. */
    private fun homepageRows(activity: TabHostActivity): List<View> {
        val recycler = activity.findViewById<RecyclerView>(R.id.homepageRecycler)
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // mapNotNull drops such positions instead of failing.
        return (0 until recycler.adapter!!.itemCount).mapNotNull {
            recycler.scrollToPosition(it); AppHost.settle(1)
            recycler.findViewHolderForAdapterPosition(it)?.itemView
        }
    }

    @Test
    fun homepageShowsTheShopsCmsBlocks() {
        AppHost.installProviders(); AppHost.onboarded()
        val rows = homepageRows(AppHost.launch(TabHostActivity::class.java))
        val shown = rows.flatMap { shownTexts(it) }
        assertTrue(shown.toString(), shown.containsAll(listOf("New season dresses", "New season", "Wear it now", "Dresses", "Tops", "Shop by category", "Jeans", "Trainers")))
    }

    @Test
    fun categoryLinkOpensItsProducts() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
        // The last row that holds a category links container is taken, so if several rows have
        // one, the bottom-most one is tested.
        val links = homepageRows(activity).mapNotNull { it.findViewById<ViewGroup>(R.id.category_links_container) }.last()
        val link = (0 until links.childCount).map { links.getChildAt(it) }.first { shownTexts(it) == listOf("Dresses") }
        assertTrue(link.isShown)
        link.performClick()
        AppHost.settle()
        val list = activity.findViewById<RecyclerView>(R.id.productRecyclerView)
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.productName)?.text?.toString() }
        assertEquals(listOf("Floral Midi Dress", "Satin Slip Dress"), names)
    }
}
