/*
 * Opens the tab host, from a deep link or a plain launch, through the app host and checks the
 * product list it shows. The tests cover category and search results, paging, the grid toggle,
 * price sorting and colour filtering through the refine dialogs. launch installs providers and
 * marks onboarding before every start. shownNames reads the product names of the rows currently
 * attached to the list. After each user action the test calls AppHost.settle before it asserts.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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
import org.robolectric.shadows.ShadowDialog

/** The product list inside the tab host, opened as the app opens it, against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProductListScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private fun launch(link: String? = null): TabHostActivity {
        AppHost.installProviders()
        AppHost.onboarded()
        val intent = Intent(AppHost.app, TabHostActivity::class.java)
        // With a link, the intent becomes a view action on that URI; without one, it carries no
        // action or data.
        link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        return AppHost.launch(TabHostActivity::class.java, intent)
    }

    private fun TabHostActivity.shownNames(): List<String> {
        val list = findViewById<RecyclerView>(R.id.productRecyclerView)
        // Only attached children are read, so rows scrolled off screen are missing, and rows
        // without a productName view are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.productName)?.text?.toString() }
    }

    @Test
    fun productListByCategory() {
        val activity = launch("newlook://app/category/uk-womens-dresses")
        assertEquals(listOf("Floral Midi Dress", "Satin Slip Dress"), activity.shownNames())
    }

    @Test
    fun scrollingToTheEndBringsTheNextPage() {
        val activity = launch("newlook://app/category/uk-womens-tops")
        val list = activity.findViewById<RecyclerView>(R.id.productRecyclerView)
        // Longline Shirt must be absent before any scroll, so its later presence shows that more
        // rows were loaded.
        assertTrue(activity.shownNames().toString(), "Longline Shirt" !in activity.shownNames())
        repeat(2) { // the host's part of the user's drags to the end
            // itemCount is read again on each pass, so after the first scroll has added rows the
            // second one reaches the new end.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            AppHost.settle()
        }
        assertTrue(activity.shownNames().toString(), activity.shownNames().contains("Longline Shirt"))
    }

    @Test
    fun productListBySearch() {
        val activity = launch()
        activity.showSearchResults("dress")
        AppHost.settle()
        assertTrue(activity.shownNames().toString(), activity.shownNames().contains("Floral Midi Dress"))
    }

    @Test
    fun gridListToggleIsRemembered() {
        val activity = launch("newlook://app/category/uk-womens-dresses")
        val list = activity.findViewById<RecyclerView>(R.id.productRecyclerView)
        // The mode is read from the adapter before and after the toggle, so the test does not
        // depend on which mode is the default.
        val before = (list.adapter as ProductListAdapter).viewMode
        activity.findViewById<View>(R.id.plp_view_mode).performClick()
        AppHost.settle()
        val after = (list.adapter as ProductListAdapter).viewMode
        assertTrue(before != after)
        // The grid layout's span count must follow the column count of the new mode.
        assertEquals(after.numberOfColumns, (list.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)

        // A second launch must restore the toggled mode, so the choice outlives the first
        // activity.
        val again = launch("newlook://app/category/uk-womens-dresses")
        assertEquals(after, (again.findViewById<RecyclerView>(R.id.productRecyclerView).adapter as ProductListAdapter).viewMode)
    }

    @Test
    fun sortByPriceChangesTheOrder() {
        val activity = launch("newlook://app/category/uk-womens-dresses")
        val spinner = activity.findViewById<SilentAccessibilitySpinner>(R.id.plp_panel_sort_spinner)
        val now = SystemClock.uptimeMillis()
        // The spinner gets a down touch before setSelection, so the selection arrives as it would
        // after a user's touch.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The position is looked up by sort code, so the test does not depend on the order in
        // which the sorts are listed.
        val priceAsc = (spinner.adapter as ProductSortAdapter).sorts.indexOfFirst { it.code == com.zalmerix.domain.data.products.list.SortCode.PRICE_ASC }
        spinner.setSelection(priceAsc)
        AppHost.settle()
        // Price ascending expects Jersey T-Shirt Dress before Satin Slip Dress.
        assertEquals(listOf("Jersey T-Shirt Dress", "Satin Slip Dress"), activity.shownNames())
    }

    /**
     * Matches by prefix, so a row whose text begins with the label matches even if more text
     * follows; first throws if no attached row matches.
     */
    private fun rowWith(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { row -> texts(row).any { it.startsWith(text) } }

    /**
     * Unlike shownTexts, this walk also collects the texts of hidden views.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun filterByColourWithLiveCount() {
        val activity = launch("newlook://app/category/uk-womens-dresses")
        activity.findViewById<View>(R.id.refine_view).performClick()
        AppHost.settle()
        // getLatestDialog returns the facets dialog here, and after the Colour tap it returns the
        // colour dialog.
        val facets = ShadowDialog.getLatestDialog()
        rowWith(facets.findViewById(R.id.facets_list), "Colour").performClick()
        AppHost.settle()
        val colours = ShadowDialog.getLatestDialog()
        rowWith(colours.findViewById(R.id.facets_list), "Black").performClick()
        val back = colours.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until back.childCount).map { back.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        AppHost.settle()
        val apply = facets.findViewById<TextView>(R.id.refine_menu_button_apply)
        // After picking Black, the apply button must show the quantity string for one result.
        assertEquals(activity.resources.getQuantityString(R.plurals.apply, 1, 1), apply.text.toString())
        apply.performClick()
        AppHost.settle()
        assertEquals(listOf("Floral Midi Dress"), activity.shownNames())
    }
}
