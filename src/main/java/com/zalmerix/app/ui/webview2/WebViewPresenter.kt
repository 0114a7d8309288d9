/*
 * Keeps the page URL and the optional campaign, tracks a page view and asks the view to load the
 * page, then routes each tapped link by kind. Links go to another app, a native product or
 * category screen, or back into the WebView. The fragment must call setUrl before loadPage.
 * attachView subscribes to the view's stream of link taps, and onActivated and onDeactivated
 * reload the page or show the no-network error.
 */
package com.zalmerix.app.ui.webview2

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.util.WebUrlBuilder
import io.reactivex.Observable
import io.reactivex.Scheduler

class WebViewPresenter(
        private val analyticsManager: AnalyticsManager,
        private val webViewUtils: WebUrlBuilder,
        private val mainScheduler: Scheduler) : BasePresenter<WebViewPresenter.WebViewView>() {

    private var webUrl: String? = null
    private var campaign: String? = null

    fun setUrl(webUrl: String, campaign: String?) {
        this.webUrl = webUrl
        this.campaign = campaign
    }

    override fun attachView(view: WebViewView) {
        super.attachView(view)

        subscribeToOverrides(view)
    }

    fun loadPage() {
        val campaign = this.campaign
        if (campaign != null) {
            // The page view is always reported as "homepage", whatever the URL, and only when a
            // campaign was passed.
            analyticsManager.trackPageView(PageViewAnalyticsModel("homepage", campaignName = campaign))
        }
        view?.loadUrl(webUrl)
    }

    private fun subscribeToOverrides(view: WebViewView) {
        // handleOverride runs in doOnNext, before observeOn, so it runs on the thread that emitted
        // the URL and not on mainScheduler.
        val subscription = view.overrideUrlSubject()
                .doOnNext { url -> handleOverride(url, view) }
                .observeOn(mainScheduler)
                .subscribe()

        addDisposable(subscription)
    }

    private fun handleOverride(url: String, view: WebViewView) {
        // Order matters because the first test that matches wins. Any URL that isInternalUrl
        // rejects goes to the browser before the tel, mailto, product and category checks are
        // reached.
        if (!webViewUtils.isInternalUrl(url)) {  // open link in browser
            view.openInBrowser(url)
        } else if (webViewUtils.isTelUrl(url)) {
            view.dialNumber(url)
        } else if (webViewUtils.isMailtoUrl(url)) {
            view.composeEmail(url)
        } else if (webViewUtils.isProductUrl(url)) {
            val productCode = webViewUtils.extractProductCode(url)
            // When no product code or category code can be extracted, the link is silently ignored
            // and nothing is loaded.
            if (!productCode.isEmpty()) {
                view.openProductPage(productCode)
            }
        } else if (webViewUtils.isCategoryUrl(url)) {
            val category = webViewUtils.extractCategoryCode(url)
            if (!category.isEmpty()) {
                view.openCategoryPage(category)
            }
        } else {
            // Any other internal link is loaded in the same WebView.
            view.loadUrl(url)
        }
    }

    override fun onActivated() {
        view?.hideError()
        loadPage()
    }

    override fun onDeactivated() {
        val view = view
        if (view != null) {
            view.setLoadingVisible(false)
            view.showNoNetworkError()
        }
    }

    interface WebViewView : BasePresenter.PresenterView {

        fun loadUrl(webUrl: String?)

        fun setLoadingVisible(visible: Boolean, vararg overlayActive: Any)

        fun overrideUrlSubject(): Observable<String>

        fun openInBrowser(url: String)

        fun dialNumber(url: String)

        fun composeEmail(url: String)

        fun openProductPage(productCode: String)

        fun openCategoryPage(productCategory: String)

        fun hideError()

        fun showNoNetworkError()

    }
}
