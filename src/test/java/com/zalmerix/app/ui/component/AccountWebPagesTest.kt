/*
 * Tests WebViewPresenter with a RecordingView as its view and WebUrlBuilder over a freshly stored
 * settings store. Each emit on overrideUrlObservable runs synchronously on the trampoline
 * scheduler, so its calls are recorded by the next line. The first test follows the orders page:
 * it loads the sign-in page, a redirect reloads orders, and other overrides go to product detail,
 * back-stack pop or an external browser. The second test shows that losing the connection shows
 * the no-network state and that regaining it reloads the last page. The third test saves a cookie,
 * wipes the cookie store and restores the cookie.
 */
package com.zalmerix.app.ui.component

import android.webkit.CookieManager
import com.google.gson.Gson
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.di.PreferencesModule
import com.zalmerix.di.RepositoryModule
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The More tab's account pages (orders, addresses...) as their presenter routes them, with the
 * app's own URL building over the stored settings; web.baseUrl points the pages at this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountWebPagesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before fun pointAtThisMachine() { System.setProperty("web.baseUrl", "//127.0.0.1:8080/") }

    @After fun clear() { System.clearProperty("web.baseUrl") }

    /**
     * Builds the repository through the DI modules and stores the uk website, the GB country and
     * the first Language value.
     */
    private fun settings(): SettingsStore {
        val preferences = PreferencesModule()
        val store = RepositoryModule(1).provideSettingsRepository(
            preferences.provideSettingsPreferences(context, Gson()),
            preferences.provideAppSettingsPreferences(context, Gson()),
            SettingsMapper()
        )
        // apply changes the settings object and returns it, and the assignment writes it back to
        // the store.
        store.userSettings = store.userSettings.apply {
            website = "uk"
            countryISOCode = "GB"
            language = Language.values()[0]
        }
        return store
    }

    @Test
    fun ordersPageStartsAtSignInAndASignInRedirectReloadsThePageWithoutTheBearer() {
        val urls = WebUrlBuilder(context)
        val orders = urls.buildMyNewLookOrdersUrl("uk")
        val presenter = WebViewPresenter(settings(), urls, Schedulers.trampoline())
        val page = RecordingView(WebViewPresenter.PresenterView::class.java)
        // The URL is given before attachView, so it is in place when the view attaches.
        presenter.setWebUrl(orders)
        presenter.attachView(page.view)

        presenter.loadPage(clearCookies = true, loadLast = false)
        // The first load goes to the uk site's login page with true as the second argument, not
        // straight to the orders URL.
        assertEquals(listOf("https://127.0.0.1:8080/uk/login", true), page.args("loadWebUrl"))

        // A login URL carrying a redirect clears the Authorization header first, then loads the
        // orders page with false.
        page.emit("overrideUrlObservable", "https://127.0.0.1:8080/uk/login?redirect=orders")
        assertEquals(listOf("clearAuthorizationHeader", "loadWebUrl"), page.names().takeLast(2))
        assertEquals(listOf("https://127.0.0.1:8080/uk/my-account/orders", false), page.args("loadWebUrl"))

        // The product code 123456 is taken from the path segment after /p/. The colour query is
        // dropped.
        page.emit("overrideUrlObservable", "https://127.0.0.1:8080/uk/dresses/p/123456?colour=red")
        assertEquals(listOf("123456"), page.args("openProductDetail"))
        // The bare site root pops the back stack instead of loading.
        page.emit("overrideUrlObservable", "https://127.0.0.1:8080/")
        assertEquals("popBackStack", page.names().last())
        // A host other than the configured one is passed out whole to openExternalUrl.
        page.emit("overrideUrlObservable", "https://elsewhere.test/page")
        assertEquals(listOf("https://elsewhere.test/page"), page.args("openExternalUrl"))
    }

    @Test
    fun losingTheConnectionShowsTheNoNetworkStateAndItsReturnReloadsTheLastPage() {
        val urls = WebUrlBuilder(context)
        val presenter = WebViewPresenter(settings(), urls, Schedulers.trampoline())
        val page = RecordingView(WebViewPresenter.PresenterView::class.java)
        presenter.setWebUrl(urls.buildMyNewLookAddressesUrl("uk"))
        presenter.attachView(page.view)
        // This override becomes the last page, which is reloaded when the connection returns.
        page.emit("overrideUrlObservable", "https://127.0.0.1:8080/uk/my-account/addresses/edit")

        // Connected, then disconnected: the drop hides the tab bar and ends with
        // showNoNetworkState.
        presenter.updateConnectivity(true)
        presenter.updateConnectivity(false)
        // take(1) keeps only the first argument, false.
        assertEquals(listOf(false), page.args("setTabBarVisibility").take(1))
        assertEquals("showNoNetworkState", page.names().last())

        // Coming back online calls hideError, then reloads the edit page with false.
        presenter.updateConnectivity(true)
        assertEquals(listOf("hideError", "loadWebUrl"), page.names().takeLast(2))
        assertEquals(listOf("https://127.0.0.1:8080/uk/my-account/addresses/edit", false), page.args("loadWebUrl"))
    }

    @Test
    fun theSignedInSessionCookieIsKeptAcrossPageViews() {
        // A signed-in account page URL whose cookies are saved and restored.
        val url = WebUrlBuilder(context).buildMyNewLookPaymentCardsUrl("uk")
        val cookies = CookieManager.getInstance()
        // The cookie is saved, then every cookie is removed. The null callback means the removal
        // result is not waited for.
        cookies.setCookie(url, "session=abc123")
        WebUrlBuilder.Cookies(context, url).saveCookies()
        cookies.removeAllCookies(null)

        // A new Cookies instance restores the cookie, so the saved copy does not live in the
        // object that saved it.
        WebUrlBuilder.Cookies(context, url).restoreCookies()

        // getCookie returns every cookie for the URL in one string, hence contains.
        assertTrue(cookies.getCookie(url).contains("session=abc123"))
    }
}
