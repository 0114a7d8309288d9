package com.zalmerix.app.ui.productdetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.tabhost.activity.NavigationItem
import com.zalmerix.domain.data.saveditems.ColourCode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The product page (ProductDetailActivity) as the product list opens it, against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun chooseSizeAndAddToBag() {
        AppHost.installProviders()
        AppHost.onboarded()
        val intent = Intent(AppHost.app, ProductDetailActivity::class.java)
            .putExtra(ProductDetailActivity.EXTRA_SELECTED_TAB, NavigationItem.HOME)
            .putExtra(ProductDetailActivity.EXTRA_PRODUCT_CODE, ProductVariant(ColourCode("500101001"), null))
            .putExtra(ProductDetailActivity.EXTRA_CATEGORY, "womens-dresses")
        val activity = AppHost.launch(ProductDetailActivity::class.java, intent)
        assertEquals("Floral Midi Dress", activity.findViewById<TextView>(R.id.pdp_name).text.toString())
        assertEquals("Black", activity.findViewById<TextView>(R.id.pdp_color).text.toString())

        activity.findViewById<View>(R.id.product_detail_size_picker_parent_container).performClick()
        AppHost.settle()
        val sizes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.picker_recycler_view)
        val size10 = (0 until sizes.childCount).map { sizes.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.option_name).text.toString().startsWith("10") }
        size10.performClick()
        AppHost.settle()
        assertEquals("10", activity.findViewById<TextView>(R.id.pdp_size).text.toString())

        activity.findViewById<View>(R.id.product_detail_add_to_bag_button).performClick()
        AppHost.settle()
        val added = activity.getString(R.string.add_to_bag_success_message)
        assertTrue(texts(activity.findViewById(R.id.main_content)).toString(), texts(activity.findViewById(R.id.main_content)).contains(added))
    }
}
