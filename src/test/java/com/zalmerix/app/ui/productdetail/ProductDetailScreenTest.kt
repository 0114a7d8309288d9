/*
 * Drives the product page through Robolectric inside an AppHost that is started once before the
 * class's tests and stopped after them. Each test installs providers and marks the user onboarded
 * before launching anything, then acts as a user would: it taps only views that are shown, settles
 * the host after each step and reads visible text back. openFirstProduct goes from the list to the
 * page: it touches the first product card, takes the intent the list started and launches
 * ProductDetailActivity from it. The tests cover the page opened from a list, a page opened from
 * an explicit intent where a size is chosen and added to the bag, and the heart that changes the
 * Saved items tab title.
 */
package com.zalmerix.app.ui.productdetail

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.startup.StartupActivity
import com.zalmerix.app.ui.tabhost.activity.NavigationItem
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.bag.BagScreen
import com.zalmerix.domain.data.saveditems.ColourCode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The product page (ProductDetailActivity) as the product list opens it, against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order; buttons
     * count because they are TextViews, and any other leaf view adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps [view] as a user does: only when it is shown. */
    private fun tap(view: View) {
        // performClick works on hidden views too, so this check is what keeps the tap to views a
        // user could see.
        assertTrue(view.isShown)
        view.performClick()
        // Settling after the click lets the work the click posted run before the caller checks
        // anything.
        AppHost.settle()
    }

    /** Waits as a user does while the page loads: its details show once the gallery's first image is in. */
    private fun awaitDetails(page: ProductDetailActivity) =
        repeat(20) { if (!page.findViewById<View>(R.id.productDetailView).isShown) AppHost.settle(1) }

    /** Touches the first product card of [list]'s product list and opens the product page that it asks for. */
    private fun openFirstProduct(list: TabHostActivity): ProductDetailActivity {
        val rows = list.findViewById<RecyclerView>(R.id.productRecyclerView)
        // Only children the RecyclerView has laid out are searched, and first throws if none of
        // them carries the card id.
        val card = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.id == R.id.productCards }
        assertTrue(card.isShown)
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap delivered through the card's
        // touch handling, not through a direct click call.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        AppHost.settle()
        // Robolectric records the started intent without starting it, so the page is launched here
        // from that intent and then given time to show its details.
        return AppHost.launch(ProductDetailActivity::class.java, shadowOf(list).nextStartedActivity).also { awaitDetails(it) }
    }

    @Test
    fun productPageFromTheListShowsItsDetails() {
        AppHost.installProviders()
        AppHost.onboarded()
        // The list is opened the way a link into the dresses category would open it.
        val list = AppHost.launch(TabHostActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("newlook://app/category/uk-womens-dresses"), AppHost.app, TabHostActivity::class.java))
        val page = openFirstProduct(list)
        // Fields that are not shown are dropped before comparing, so the assertion fails if any of
        // the three is hidden as well as if its text differs; the order follows the id list.
        val shown = listOf(R.id.pdp_name, R.id.pdp_current_price, R.id.product_detail_add_to_bag_button)
            .map { page.findViewById<TextView>(it) }.filter { it.isShown }.map { it.text.toString() }
        assertEquals(listOf("Floral Midi Dress", "£29.99", page.getString(R.string.pdp_add_to_bag)), shown)
    }

    @Test
    fun chooseSizeAndAddToBag() {
        AppHost.installProviders()
        AppHost.onboarded()
        // The intent carries what the page reads: the tab to return to, a ProductVariant built
        // from a ColourCode with null as its second argument, and the category.
        val intent = Intent(AppHost.app, ProductDetailActivity::class.java)
            .putExtra(ProductDetailActivity.EXTRA_SELECTED_TAB, NavigationItem.HOME)
            .putExtra(ProductDetailActivity.EXTRA_PRODUCT_CODE, ProductVariant(ColourCode("500101001"), null))
            .putExtra(ProductDetailActivity.EXTRA_CATEGORY, "uk-womens-dresses")
        val activity = AppHost.launch(ProductDetailActivity::class.java, intent).also { awaitDetails(it) }
        assertEquals("Floral Midi Dress", activity.findViewById<TextView>(R.id.pdp_name).text.toString())
        assertEquals("Black", activity.findViewById<TextView>(R.id.pdp_color).text.toString())

        tap(activity.findViewById(R.id.product_detail_size_picker_parent_container))
        // The size picker is the dialog the tap just opened, so it is the latest dialog.
        val sizes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.picker_recycler_view)
        // Rows are matched by prefix, so a label with more text after "10" still counts.
        val size10 = (0 until sizes.childCount).map { sizes.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.option_name).text.toString().startsWith("10") }
        tap(size10)
        assertEquals("10", activity.findViewById<TextView>(R.id.pdp_size).text.toString())

        tap(activity.findViewById(R.id.product_detail_add_to_bag_button))
        val added = activity.getString(R.string.add_to_bag_success_message)
        // The first argument is the failure message, so a failing run prints every text on the
        // screen.
        assertTrue(texts(activity.findViewById(R.id.main_content)).toString(), texts(activity.findViewById(R.id.main_content)).contains(added))
    }

    @Test
    fun heartSavesThenUnsavesTheProduct() {
        AppHost.installProviders()
        AppHost.onboarded()
        // a link into the app, through its launcher, which opens a new user's session
        val startup = AppHost.launch(StartupActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("newlook://app/category/uk-womens-dresses"), AppHost.app, StartupActivity::class.java))
        // The tab host is launched from the intent the startup activity fired.
        val tabs = AppHost.launch(TabHostActivity::class.java, shadowOf(startup).nextStartedActivity)
        val page = openFirstProduct(tabs)
        // Opens the bag and reads every tab title; single fails if no title, or more than one,
        // begins with "Saved items".
        fun savedTab(): String {
            BagScreen.click(tabs.window.decorView, R.id.action_merged_bag)
            val pages = tabs.findViewById<TabLayout>(R.id.tab_layout)
            return (0 until pages.tabCount).map { pages.getTabAt(it)!!.text.toString() }.single { it.startsWith("Saved items") }
        }

        // The first tap saves the product; BagScreen.pick is given "10" before the tab title is
        // read, and the title then carries a count of 1.
        tap(page.findViewById(R.id.pdp_save_image))
        BagScreen.pick("10")
        assertEquals("Saved items (1)", savedTab())

        // A second tap on the same heart removes the item, so the title loses its count.
        tap(page.findViewById(R.id.pdp_save_image))
        assertEquals("Saved items", savedTab())
    }
}
