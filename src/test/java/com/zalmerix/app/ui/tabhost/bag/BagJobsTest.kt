/*
 * Runs bag tasks end to end on the merged bag screen. BagScreen fills the bag through the app's
 * BagService, launches TabHostActivity and taps the bag tab. Each test then finds views by id
 * anywhere in a window's tree, and texts and visible count only views that are shown. Actions
 * either click and settle, or tap and then poll with shows, which settles between checks so a
 * short-lived message is caught. The totals follow from the prices in the assertions: one BLACK_10
 * costs £29.99 and one VEST_WHITE_8 costs £7.99.
 */
package com.zalmerix.app.ui.tabhost.bag

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.promocode.PromoCodeActivity
import com.zalmerix.app.ui.tabhost.bag.BagScreen.BLACK_10
import com.zalmerix.app.ui.tabhost.bag.BagScreen.VEST_WHITE_8
import com.zalmerix.app.ui.tabhost.bag.BagScreen.click
import com.zalmerix.app.ui.tabhost.bag.BagScreen.pick
import com.zalmerix.app.ui.tabhost.bag.BagScreen.reveal
import com.zalmerix.app.ui.tabhost.bag.BagScreen.shows
import com.zalmerix.app.ui.tabhost.bag.BagScreen.tap
import com.zalmerix.app.ui.tabhost.bag.BagScreen.texts
import com.zalmerix.app.ui.tabhost.bag.BagScreen.visible
import com.zalmerix.app.ui.tabhost.checkout.CheckoutBagFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The bag jobs on the bag page the app reaches from the bag tab (the merged bag, with the default remote config). */
@RunWith(RobolectricTestRunner::class)
class BagJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Test
    fun viewTheBag() {
        // Two dresses at £29.99 and one vest at £7.99 come to £67.97.
        val screen = BagScreen.open(BLACK_10 to 2, VEST_WHITE_8 to 1).window.decorView

        assertEquals(listOf("Floral Midi Dress", "Ribbed Vest Top"), texts(screen, R.id.product_item_description))
        assertEquals(listOf("£67.97"), texts(screen, R.id.checkout_sheet_total_price))
    }

    @Test
    fun emptyBagView() {
        val screen = BagScreen.open().window.decorView

        // An empty bag shows its empty view and hides both the list and the checkout button.
        assertTrue(visible(screen, R.id.native_bag_empty_view))
        assertFalse(visible(screen, R.id.native_bag_recycler_view))
        assertFalse(visible(screen, R.id.bag_sheet_cta))
    }

    @Test
    fun changeSizeQuantityAndColourThenRemove() {
        val screen = BagScreen.open(BLACK_10 to 1, VEST_WHITE_8 to 1).window.decorView

        // The first shown size picker belongs to the dress row, so "12" and then quantity "2" both
        // apply to the dress.
        click(screen, R.id.product_detail_size_picker_container)
        pick("12")
        click(screen, R.id.product_item_panel_quantity_container)
        pick("2")
        assertEquals(listOf("12", "8"), texts(screen, R.id.product_detail_size_picker_text))
        assertEquals(listOf("Qty: 2", "Qty: 1"), texts(screen, R.id.product_item_panel_quantity_text))
        // A new size leaves the price alone: 2 × £29.99 + £7.99 is still £67.97.
        assertEquals(listOf("£67.97"), texts(screen, R.id.checkout_sheet_total_price))

        click(screen, R.id.product_detail_color_picker_container)
        pick("Pink")
        // The visible swatch must be drawn in the colour of the picked "Pink" option.
        val swatch = BagScreen.views<ImageView>(screen, R.id.product_detail_color_picker_swatch).first { it.isShown }
        assertEquals(Color.parseColor("#F4A7B9"), (swatch.drawable as GradientDrawable).color!!.defaultColor)

        BagScreen.openRow(screen, "Floral Midi Dress")
        click(screen, R.id.product_item_remove)
        assertEquals(listOf("Ribbed Vest Top"), texts(screen, R.id.product_item_description))
        // Removing the dress leaves only the vest's £7.99.
        assertEquals(listOf("£7.99"), texts(screen, R.id.checkout_sheet_total_price))
    }

    @Test
    fun moveToSavedItemsAndBackThroughTheCarousel() {
        val screen = BagScreen.open(BLACK_10 to 1, VEST_WHITE_8 to 1).window.decorView

        BagScreen.openRow(screen, "Floral Midi Dress")
        // tap, not click: without a settle, shows can poll for the short message as it appears.
        tap(screen, R.id.product_item_move_to_saved)
        assertTrue(shows(screen, "Moved to saved items"))
        assertEquals(listOf("Ribbed Vest Top"), texts(screen, R.id.product_item_description))

        // The carousel below the entries starts open.
        reveal(screen, R.id.carousel_item_add_to_bag)
        // The moved dress must be the only item in the carousel.
        assertEquals(listOf("Floral Midi Dress"), texts(screen, R.id.carousel_item_name))
        click(screen, R.id.carousel_item_add_to_bag)
        // The rows are sorted because only the set of items is checked, not where the re-added
        // dress lands.
        assertEquals(listOf("Floral Midi Dress", "Ribbed Vest Top"), texts(screen, R.id.product_item_description).sorted())
        // Once its only item is back in the bag, the carousel must show no names.
        assertFalse(visible(screen, R.id.carousel_item_name))
    }

    @Test
    fun addAPromoCodeThenRemoveIt() {
        val bag = BagScreen.open(BLACK_10 to 2)
        val screen = bag.window.decorView
        assertEquals(listOf("£59.98"), texts(screen, R.id.checkout_sheet_total_price))

        reveal(screen, R.id.bag_footer_add_promo_code)
        click(screen, R.id.bag_footer_add_promo_code)
        // The promo page is started for a result; its intent is taken from the shadow and launched
        // as its own activity.
        val started = shadowOf(bag).nextStartedActivityForResult
        val page = AppHost.launch(PromoCodeActivity::class.java, started.intent)
        fun apply(code: String) {
            page.findViewById<EditText>(R.id.promo_code_value).setText(code)
            // Tapping without a settle lets shows catch the message the code brings up.
            tap(page.window.decorView, R.id.add_promo_code_button)
        }
        apply("NOTACODE")
        assertTrue(shows(page.window.decorView, "This promo code isn't valid"))
        apply("SAVE10")
        AppHost.settle()
        // A valid code must finish the page.
        assertTrue(page.isFinishing)

        // The system hands the page's result back to the bag's activity.
        shadowOf(bag).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertTrue(shows(screen, "Promo code applied"))
        AppHost.settle()
        assertEquals(listOf("SAVE10"), texts(screen, R.id.bag_promo_code_text))
        // With SAVE10 the total drops by £6.00, from £59.98 to £53.98.
        assertEquals(listOf("£53.98"), texts(screen, R.id.checkout_sheet_total_price))

        click(screen, R.id.bag_promo_code_delete)
        assertFalse(visible(screen, R.id.bag_promo_code_text))
        // Deleting the code must restore the full £59.98.
        assertEquals(listOf("£59.98"), texts(screen, R.id.checkout_sheet_total_price))
    }

    @Test
    fun checkoutSignedOutAsksToSignInThenOpensTheCheckoutPage() {
        val bag = BagScreen.open(BLACK_10 to 1)
        val screen = bag.window.decorView

        click(screen, R.id.bag_sheet_cta_container)
        // Signed out, the checkout button opens a dialog whose sign-in button brings up the login
        // dialog, which becomes the latest one.
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.sign_in_button)
        val login = ShadowDialog.getLatestDialog().window!!.decorView
        login.findViewById<EditText>(R.id.sign_in_email).setText("jo.shopper@example.com")
        login.findViewById<EditText>(R.id.sign_in_password).setText("Password1")
        click(login, R.id.sign_in_button)
        // Signed in, the bag says the anonymous bag was merged into the account's.
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.positive_button)
        // Once signed in, the same button must open the checkout fragment instead of a dialog.
        click(screen, R.id.bag_sheet_cta_container)

        val checkout = bag.supportFragmentManager.fragments.filterIsInstance<CheckoutBagFragment>().single()
        val web = shadowOf(checkout.requireView().findViewById<WebView>(R.id.webView))
        // The loaded URL doubles as the failure message.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("checkout"))
        // The web view must send the signed-in user's id as a bearer token.
        assertEquals("Bearer ${BagScreen.bag.getUserId()!!}", web.lastAdditionalHttpHeaders["Authorization"])
    }
}
