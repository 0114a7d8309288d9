/*
 * Runs the whole app under AppHost and checks that a root category lists its subcategories and
 * that tapping one opens a product list. The host is started once for the class. Each step that
 * changes the UI is followed by AppHost.settle before views are read.
 */
package com.zalmerix.app.ui.tabhost.categories

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.newhomepage.shownTexts
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoriesScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Test
    fun subCategoriesOfARootOpenAProductList() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
        // Opens the categories screen for a root id and title directly on the activity.
        activity.showCategoriesFragment("uk-womens", "Womens")
        AppHost.settle()
        val list = activity.findViewById<RecyclerView>(R.id.categories_list)
        assertTrue(shownTexts(list).toString(), shownTexts(list).containsAll(listOf("Clothing", "Shoes")))
        // Taps the child at index 1. The product list found under the NOT_MAIN_PLP_FRAGMENT tag
        // must then show its heading, its result count and a product.
        list.getChildAt(1).performClick()
        AppHost.settle()
        val plp = activity.supportFragmentManager.findFragmentByTag("NOT_MAIN_PLP_FRAGMENT")
        assertTrue(shownTexts(plp!!.requireView()).containsAll(listOf("Clothing", "55 results", "Floral Midi Dress")))
    }
}
