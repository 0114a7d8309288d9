/*
 * Shows a subclass-supplied URL in a half-expanded bottom sheet web view. When the dialog is
 * shown, its listener sets the content, configures the web view, shows progress and loads the
 * prepared URL with headers built from the user's language and country. The WebViewClient keeps
 * the progress overlay in step with page start and finish, reports load errors as a message and
 * loads links itself, attaching the stored headers only on the content host. Back press walks the
 * web history before the sheet closes.
 */
package com.zalmerix.app.ui.webview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R
import com.zalmerix.app.R as AppR

abstract class WebViewBottomSheet(
    context: Context,
    protected val settingsRepository: SettingsStore
) : BottomSheetDialog(context) {

    /**
     * Null until loadContent builds them; while null, shouldOverrideUrlLoading loads no link at
     * all.
     */
    private var headers: HashMap<String, String>? = null
    /**
     * The prepared URL whose host and scheme isContentHost compares links against.
     */
    private var contentUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sheetView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_webview_bottomsheet, null, false)
        // The content is set up inside the show listener, so findViewById finds the web view only
        // after setContentView. setupWebView must run before loadContent so the client is attached
        // before the first page starts.
        setOnShowListener {
            window!!.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            setContentView(sheetView)
            setupWebView()
            showProgress()
            // After setContentView, the parent of sheetView is the sheet container the behaviour
            // is read from.
            BottomSheetBehavior.from(sheetView.parent as View).setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            loadContent()
        }
    }

    private fun loadContent() {
        val webview = findViewById<WebView>(AppR.id.webview)
        val userLanguage = settingsRepository.getUserSettings()
        val url = getUrl()
        // The !! on language and countryISOCode make a missing setting throw here, before any page
        // loads.
        headers = WebUrlBuilder(context)
                .buildHeaders(userLanguage.language!!.code, userLanguage.countryISOCode!!)
        headers?.let { header ->
            val contentLocation = WebUrlBuilder.prepareUrl(url)
            contentUrl = contentLocation
            webview?.loadUrl(contentLocation, header)
        }
    }

    private fun isContentHost(target: Uri?): Boolean {
        val base = contentUrl?.let { Uri.parse(it) } ?: return false
        val host = target?.host ?: return false
        return host.equals(base.host, ignoreCase = true) &&
                target.scheme.equals(base.scheme, ignoreCase = true)
    }

    private fun setupWebView() {

        val webview = findViewById<WebView>(AppR.id.webview)

        webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webview?.settings?.domStorageEnabled = true
        webview?.settings?.javaScriptEnabled = true
        webview?.webViewClient = object : WebViewClient() {


            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                Logger.logError("GenericWebviewBottomSheet", "ERROR IN BOTTOM SHEET")
                showErrorToast()
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                showErrorToast()
                super.onReceivedError(view, request, error)
            }

            // navigations on the content host are reloaded with the stored request headers
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning true stops WebView from loading the link itself; this method loads it
                // instead.
                showProgress()
                headers?.let { headers ->
                    if (isContentHost(request?.url)) {
                        view?.loadUrl(request?.url.toString(), headers)
                    } else {
                        view?.loadUrl(request?.url.toString())
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                hideProgress()
                super.onPageFinished(view, url)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // The container is shown once a page's content is ready to draw and is never
                // hidden again here.
                findViewById<View>(AppR.id.webview_container)?.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showProgress()
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    private fun showProgress() {
        findViewById<FrameLayout>(AppR.id.progress_layout)!!.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        findViewById<FrameLayout>(AppR.id.progress_layout)!!.visibility = View.GONE
    }

    private fun showErrorToast() {
        context.showMessage(context.resources.getString(R.string.web_view_error_description))
    }

    abstract fun getUrl(): String

    override fun onBackPressed() {
        // The sheet is dismissed only when the web history has nothing left to go back to.
        if (findViewById<WebView>(AppR.id.webview)!!.canGoBack()) {
            findViewById<WebView>(AppR.id.webview)!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
