/*
 * Drives WebViewPresenter against recording views of AnalyticsManager and
 * WebViewPresenter.WebViewView, reading back with args the values each method was called with and
 * feeding links in with emit. The flow is setUrl, then attachView, then loadPage. After that, each
 * link pushed through overrideUrlSubject must reach exactly one routing method.
 */
package com.zalmerix.app.ui.webview2

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.util.WebUrlBuilder
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A content-hub web page: the campaign's page view is tracked, shop links open native screens,
 * other pages on the shop's site load in place and other sites go to the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebPageTest {

    /**
     * Points the web.baseUrl property at the host that the test's page links use; the property is
     * cleared after each test so that other tests do not see it.
     */
    @Before fun pointAtThisMachine() { System.setProperty("web.baseUrl", "//127.0.0.1:8080/") }

    @After fun clear() { System.clearProperty("web.baseUrl") }

    @Test
    fun campaignPageIsTrackedAndItsLinksAreRouted() {
        val analytics = RecordingView(AnalyticsManager::class.java)
        // Schedulers.trampoline runs the presenter's Rx work on the calling thread, so each
        // assertion sees the effect of the step before it.
        val presenter = WebViewPresenter(analytics.view, WebUrlBuilder(RuntimeEnvironment.getApplication()), Schedulers.trampoline())
        val page = RecordingView(WebViewPresenter.WebViewView::class.java)
        presenter.setUrl("https://127.0.0.1:8080/uk/spring", "spring")
        presenter.attachView(page.view)

        presenter.loadPage()
        // single() fails unless exactly one page view was tracked for the load.
        val model = analytics.args("trackPageView").single() as PageViewAnalyticsModel
        assertEquals("homepage" to "spring", model.pageName to model.campaignName)
        assertEquals(listOf("https://127.0.0.1:8080/uk/spring"), page.args("loadUrl"))

        // Routing goes by path. A /p/ segment opens the product page with its code, and /c/ opens
        // the category page without the query string. Another page on the same host loads in
        // place, and a different host goes to the browser.
        page.emit("overrideUrlSubject", "https://127.0.0.1:8080/uk/tops/p/998877")
        assertEquals(listOf("998877"), page.args("openProductPage"))
        page.emit("overrideUrlSubject", "https://127.0.0.1:8080/uk/womens/c/dresses?sort=new")
        assertEquals(listOf("dresses"), page.args("openCategoryPage"))
        page.emit("overrideUrlSubject", "https://127.0.0.1:8080/uk/spring/page-2")
        assertEquals(listOf("https://127.0.0.1:8080/uk/spring/page-2"), page.args("loadUrl"))
        page.emit("overrideUrlSubject", "https://elsewhere.test/")
        assertEquals(listOf("https://elsewhere.test/"), page.args("openInBrowser"))
    }
}
