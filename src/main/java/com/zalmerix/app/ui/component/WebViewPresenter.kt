/*
 * Decides what the web screen loads and where intercepted links go. The view streams every URL the
 * WebView tries to open. handleUrl sends non-internal links outside the app, loads the configured
 * URL after a login URL, leaves on the base URL, opens native product or category screens, and
 * loads anything else in place. loadPage chooses between the authentication URL built at
 * construction and the last page loaded from a link, while onActivated and onDeactivated switch
 * between reloading and the no-network state.
 */
package com.zalmerix.app.ui.component

import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore
import io.reactivex.Observable
import io.reactivex.Scheduler

class WebViewPresenter(
    private val settingsRepository: SettingsStore,
    private val webViewUtils: WebUrlBuilder,
    private val mainScheduler: Scheduler
) : BasePresenter<WebViewPresenter.PresenterView>() {

    interface PresenterView : BasePresenter.PresenterView {

        fun openProductCategory(productCategory: String)

        fun loadWebUrl(webUrl: String, clearLastSession: Boolean = false)

        fun setTabBarVisibility(visible: Boolean, vararg arguments: Any?)

        fun openExternalUrl(url: String)

        fun openProductDetail(productCode: String)

        fun hideError()

        fun showNoNetworkState()

        fun popBackStack()

        fun clearAuthorizationHeader()

        fun overrideUrlObservable(): Observable<String>
    }

    private var webUrl: String = ""

    /**
     * Built once at construction from the website setting. loadPage never loads webUrl itself;
     * webUrl is loaded only after a login URL is caught.
     */
    private var defaultUrl = resolveDefaultUrl()

    private var currentUrl = ""

    override fun attachView(view: PresenterView) {
        super.attachView(view)
        subscribeToOverrideUrls(view)
    }

    /**
     * doOnNext runs handleUrl on the thread that calls onNext, which is the WebView's navigation
     * callback, before the observeOn step. The disposable is registered with the base presenter.
     */
    private fun subscribeToOverrideUrls(view: PresenterView) {
        addDisposable(
            view.overrideUrlObservable()
                .doOnNext { url -> handleUrl(url, view) }
                .observeOn(mainScheduler)
                .subscribe()
        )
    }

    /**
     * The internal check runs first, so an external URL that would match a product or category
     * pattern still opens outside. An empty product or category code is dropped, and the WebView
     * stays on its current page.
     */
    private fun handleUrl(url: String, view: PresenterView) {
        when {
            webViewUtils.isInternalUrl(url).not() -> view.openExternalUrl(url)
            webViewUtils.isLoginUrl(url) -> {
                view.clearAuthorizationHeader()
                view.loadWebUrl(webUrl)
                currentUrl = webUrl
            }
            webViewUtils.isBaseWebUrl(url) -> view.popBackStack()
            webViewUtils.isProductUrl(url) -> {
                val productCode = webViewUtils.extractProductCode(url)
                if (productCode.isNotEmpty()) {
                    view.openProductDetail(productCode)
                }
            }
            webViewUtils.isCategoryUrl(url) -> {
                val categoryCode = webViewUtils.extractCategoryCode(url)
                if (categoryCode.isNotEmpty()) {
                    view.openProductCategory(categoryCode)
                }
            }
            else -> {
                view.loadWebUrl(url)
                // Only URLs actually loaded in the WebView are recorded for reloading.
                currentUrl = url
            }
        }
    }


    fun setWebUrl(webUrl: String) {
        this.webUrl = webUrl
    }

    /**
     * Example: with webUrl set and no link handled yet, both loadPage(true, false) and
     * loadPage(false, true) load defaultUrl; once a link has loaded a page, only loadLast true
     * reuses it. An empty webUrl shows the no-network state instead.
     */
    fun loadPage(clearCookies: Boolean, loadLast: Boolean) {
        if (webUrl.isEmpty()) {
            view?.showNoNetworkState()
        } else {
            val url = if (loadLast && currentUrl.isNotEmpty()) currentUrl else defaultUrl
            view?.loadWebUrl(url, clearCookies)
        }
    }

    private fun resolveDefaultUrl(): String {
        return webViewUtils.buildAuthUrl(settingsRepository.getUserSettings().website!!)
    }

    override fun onActivated() {
        view?.hideError()
        // Reloads the last handled URL without clearing cookies. Before any navigation, the
        // default URL is loaded.
        loadPage(false, true)
    }

    override fun onDeactivated() {
        // Hides progress and shows the no-network screen while the presenter is deactivated.
        view?.run {
            setTabBarVisibility(false)
            showNoNetworkState()
        }
    }
}
