package com.zalmerix.app.ui.component

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The More screen's account pages (the signed-in web view with the bearer token) and its
 * information pages (the generic web view). Web content does not load under Robolectric: the tests
 * read what was handed to the WebView.
 */
@RunWith(RobolectricTestRunner::class)
class AccountWebPagesScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /**
     * Read again on every access, so it follows whatever Application instance AppHost currently
     * holds. The cast fails if the field holds another type.
     */
    private val auth: AuthenticationService
        get() = NewLookApplication::class.java.getDeclaredField("serviceHelper")
            .apply { isAccessible = true }.get(AppHost.app) as AuthenticationService

    /** Opens the More screen through its deep link, as a push message does. */
    private fun more(): TabHostActivity {
        // Providers and onboarding are set again on each call, before the activity is launched.
        AppHost.installProviders()
        AppHost.onboarded()
        return AppHost.launch(TabHostActivity::class.java,
            Intent(AppHost.app, TabHostActivity::class.java).setData(Uri.parse("newlook://app/account/notifications")))
    }

    /**
     * lastOrNull returns the most recently added fragment of type T, or null if there is none.
     */
    private inline fun <reified T : Fragment> TabHostActivity.shown(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    @Test
    fun accountPageOpensTheSignedInWebViewWithTheBearerToken() {
        // Signed in before More opens, so the page gets this session's id token.
        auth.signIn("jo.shopper@example.com", "Password1").blockingGet()
        val host = more()

        host.findViewById<android.view.View>(R.id.content_more_my_new_look_orders).performClick()
        AppHost.settle()

        // The unqualified WebViewFragment is the one in this test's own package.
        val page = host.shown<WebViewFragment>()
        assertNotNull(page)
        val web = shadowOf(page!!.requireView().findViewById<WebView>(R.id.webview))
        // The URL is the failure message, so a failing run shows what was loaded.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("http"))
        assertEquals("Bearer ${auth.getIdToken()}", web.lastAdditionalHttpHeaders["Authorization"])
    }

    @Test
    fun informationPagesOpenTheGenericWebView() {
        // Terms and conditions, and the two help-centre pages
        for (item in listOf(R.id.more_item_terms_and_conditions, R.id.more_item_tracking, R.id.more_item_cancellation)) {
            // A new host for each item, so every click starts from the More screen.
            val host = more()
            // isShown requires the view and all of its ancestors to be visible.
            assertTrue(host.findViewById<android.view.View>(item).isShown)
            host.findViewById<android.view.View>(item).performClick()
            AppHost.settle()

            val page = host.shown<com.zalmerix.app.ui.webview2.WebViewFragment>()
            assertNotNull(page)
            val web = shadowOf(page!!.requireView().findViewById<WebView>(R.id.webview))
            assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("http"))
            // The safe call allows for no header map being recorded at all.
            assertNull(web.lastAdditionalHttpHeaders?.get("Authorization"))
        }
    }
}
