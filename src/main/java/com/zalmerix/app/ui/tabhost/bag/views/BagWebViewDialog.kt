/*
 * Fixes both request hooks of the shared web view dialog for the bag, so that for every request
 * the override check answers false and the interception hook supplies no response.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.webview.GeolocationPresenter
import com.zalmerix.app.ui.webview.WebViewDialog

class BagWebViewDialog(
    activity: BaseActivity,
    presenter: GeolocationPresenter
) : WebViewDialog(activity, presenter) {

    override fun shouldOverrideRequest(view: WebView, request: WebResourceRequest): Boolean = false

    override fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? = null
}
