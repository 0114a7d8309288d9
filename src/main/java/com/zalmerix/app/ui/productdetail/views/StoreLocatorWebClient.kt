package com.zalmerix.app.ui.productdetail.views

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.productdetail.ProductDetailActivity
import com.zalmerix.app.ui.productdetail.StoreStockPresenter
import com.zalmerix.app.ui.webview.WebViewDialog

/**
 * The purpose of this class is allow the store locator [WebView] to be able to communicate actions
 * between the web page and native Android.
 */
class StoreLocatorWebClient(activity: BaseActivity, private val presenter: StoreStockPresenter)
    : WebViewDialog(activity, presenter) {

    override fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A null request yields the string "null", which is then checked like any other URL.
        val url = request?.url.toString()

        if (urlRouter.isStoreStockLookupUrl(url)) {
            presenter.loadStoreStock(url)
        }

        // No replacement response is returned. Base-URL requests only trigger a store stock load
        // as a side effect.
        return null
    }

    override fun shouldOverrideRequest(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()

        if (urlRouter.isStorePageUrl(url)) {
            // The store code sits between the last '-' before the query string and the '?'.
            val baseQuery = url.indexOf('?')
            // Expects a '?' in the URL, e.g. "…/store-1234?x=1" gives the code "1234". With no
            // '?', the substring call throws.
            val storeIndex = url.lastIndexOf("-", baseQuery) + 1
            val code = url.substring(storeIndex, baseQuery)
            // A missing geo point passes "null" for both coordinates. The host activity must be
            // ProductDetailActivity, or the cast throws.
            val position = presenter.getGeoPoint(code)

            (context.getActivity() as ProductDetailActivity).openStoreFinder(
                    code, position?.latitude.toString(), position?.longitude.toString())
            // Consumes the navigation, so the WebView does not load this URL itself.
            return true
        }

        return false
    }
}
