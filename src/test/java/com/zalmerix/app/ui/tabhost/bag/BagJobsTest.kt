package com.zalmerix.app.ui.tabhost.bag

import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.tabhost.bag.BagScreen.BLACK_10
import com.zalmerix.app.ui.tabhost.bag.BagScreen.VEST_WHITE_8
import com.zalmerix.app.ui.tabhost.bag.BagScreen.texts
import com.zalmerix.app.ui.tabhost.bag.BagScreen.visible
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bag jobs on the bag page the app reaches from the bag tab (the merged bag, with the default remote config). */
@RunWith(RobolectricTestRunner::class)
class BagJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Test
    fun viewTheBag() {
        val screen = BagScreen.open(BLACK_10 to 2, VEST_WHITE_8 to 1).window.decorView

        assertEquals(listOf("Floral Midi Dress", "Ribbed Vest Top"), texts(screen, R.id.product_item_description))
        assertEquals(listOf("£67.97"), texts(screen, R.id.checkout_sheet_total_price))
    }

    @Test
    fun emptyBagView() {
        val screen = BagScreen.open().window.decorView

        assertTrue(visible(screen, R.id.native_bag_empty_view))
        assertFalse(visible(screen, R.id.native_bag_recycler_view))
        assertFalse(visible(screen, R.id.bag_sheet_cta))
    }
}
