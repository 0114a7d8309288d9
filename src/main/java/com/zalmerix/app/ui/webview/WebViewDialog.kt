/*
 * A full-screen dialog that hosts a configured web view for a subclass, which supplies request
 * interception and a first decision on each link. showUrl and loadUrl store the URL and headers
 * and load the page: showUrl after a delay once shown, loadUrl before showing. The stored URL, its
 * rewritten form loadedUrl and the headers then decide which errors raise a connection alert and
 * which links carry the headers. Geolocation prompts go to GeolocationPresenter, and the activity
 * forwards permission results and the user's answer back through it. Cart links emit on
 * redirectObservable and close the dialog.
 */
package com.zalmerix.app.ui.webview

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.zalmerix.app.R as AppR

abstract class WebViewDialog(
    activity: BaseActivity,
    private val presenter: GeolocationPresenter
) : Dialog(activity as Context, R.style.FullScreenDialog_Translucent) {

    /**
     * Holds the value as passed in, never rewritten. onReceivedError matches only against this
     * form.
     */
    protected var url: String? = null
        private set
    protected var headers: Map<String, String>? = null
        private set
    /**
     * Set by setToolbarTitle and announced for accessibility when a page finishes. It stays empty
     * until that call.
     */
    private var title = ""
    private var loadedUrl: String? = null
    /**
     * Subscribers of redirectObservable receive only the cart redirects emitted after they
     * subscribe.
     */
    private val redirectSubject = PublishSubject.create<Any>()

    protected val alertHelper = DialogManager(context)
    protected val urlRouter = LinkClassifier(activity as Context)

    init {
        // The content is set at construction because loadUrl reaches the web view before show() is
        // called.
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_webview_dialog, null, false))
        setOnShowListener {
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun showUrl(url: String, headers: Map<String, String>) {
        this.url = url
        this.headers = headers
        this.loadedUrl = url
        show()

        // The no-argument Handler uses the calling thread's Looper, so showUrl must run on a
        // thread that has one. The page loads 300 ms after show().
        Handler().postDelayed({
            webView.loadUrl(url, headers)
        }, 300)
    }

    /**
     * Unlike showUrl, the URL is rewritten and loaded before show(). url keeps the unrewritten
     * value. loadedUrl holds the rewritten one for host checks and the HTTP and SSL error checks.
     */
    fun loadUrl(url: String, headers: Map<String, String>) {
        this.url = url
        this.headers = headers

        val location = WebUrlBuilder.prepareUrl(url)
        this.loadedUrl = location
        webView.loadUrl(location, headers)

        show()
    }

    private fun isLoadedHost(target: Uri): Boolean {
        // A null loadedUrl or a host-less target gives false, so such links load without the
        // stored headers.
        val base = loadedUrl?.let { Uri.parse(it) } ?: return false
        val host = target.host ?: return false
        return host.equals(base.host, ignoreCase = true) &&
                target.scheme.equals(base.scheme, ignoreCase = true)
    }

    // configures the web view on every access before handing it out
    private val webView: WebView
        get() = findViewById<WebView>(R.id.webview).apply {
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            settings.javaScriptEnabled = true

            webChromeClient = object : WebChromeClient() {

                override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                    Logger.log(TAG, "Geolocation permission >>> $origin")
                    // The page's prompt stays pending until the presenter invokes the stored
                    // callback.
                    presenter.requestPermission(callback, origin)
                }
            }

            webViewClient = object : WebViewClient() {

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    // A null from the subclass falls through to WebView's default fetch.
                    return interceptRequest(view, request) ?: super.shouldInterceptRequest(view, request)
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    // The subclass decides first. When it returns true, nothing happens here, and
                    // the method still returns true, so WebView does not load the link either.
                    if (!shouldOverrideRequest(view, request)) {
                        when {
                            urlRouter.isCartUrl(url) -> {
                                redirectSubject.onNext(Any())
                                dismiss()
                            }
                            // maps links are opened in the Google Maps app
                            urlRouter.isMapsAppleUrl(url) -> {
                                val googleMapsPackage = "com.google.android.apps.maps"
                                val googleMapsUrl = urlRouter.toGoogleMapsUrl(url)
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(googleMapsUrl)).apply {
                                    setPackage(googleMapsPackage)
                                }
                                // setPackage limits the intent to that app; if it is not
                                // installed, startActivity throws ActivityNotFoundException.
                                ContextCompat.startActivity(this@WebViewDialog.context, intent, null)
                            }
                            // anything else: load it, with the stored headers on the loaded host
                            else -> headers?.let {
                                // If neither showUrl nor loadUrl has stored headers, the link is
                                // swallowed.
                                if (isLoadedHost(request.url)) {
                                    view.loadUrl(request.url.toString(), it)
                                } else {
                                    view.loadUrl(request.url.toString())
                                }
                            }
                        }
                    }
                    return true
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    this@WebViewDialog.url?.let { url ->
                        if (request.url.toString().contains(url)) {
                            showConnectionError(view)
                        }
                    }
                }

                // This older overload matches the failing URL only exactly.
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    if (failingUrl == this@WebViewDialog.url) {
                        showConnectionError(view)
                    }
                }

                override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                    // Only the main URL, in either its original or rewritten form, raises the
                    // alert; HTTP errors from other resources are ignored.
                    if (request.url.toString() == this@WebViewDialog.url || request.url.toString() == this@WebViewDialog.loadedUrl) {
                        showConnectionError(view)
                    }
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    // The load is cancelled on every SSL error, even when no alert is shown.
                    handler.cancel()
                    if (error.url.toString() == this@WebViewDialog.url || error.url.toString() == this@WebViewDialog.loadedUrl) {
                        showConnectionError(view)
                    }
                }

                private fun showConnectionError(view: WebView) {
                    alertHelper.showDialog(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message) {
                        onBackPressed()
                    }
                    // The alert's action runs onBackPressed. After destroy, this web view instance
                    // is not usable again.
                    view.destroy()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    AccessibilityUtils.sendAccessibilityAnnouncement(this@WebViewDialog.context,
                            this@WebViewDialog.context.resources.getString(R.string.accessibility_page_loading))
                    this@WebViewDialog.findViewById<FrameLayout>(AppR.id.progress_layout).visibility = View.VISIBLE
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    if (view != null) {
                        AccessibilityUtils.sendAccessibilityAnnouncement(this@WebViewDialog.context, this@WebViewDialog.title)
                    }
                    this@WebViewDialog.findViewById<FrameLayout>(AppR.id.progress_layout).visibility = View.GONE
                    super.onPageFinished(view, url)
                }
            }
        }

    override fun onStop() {
        super.onStop()
        // Location updates end whenever the dialog stops, not only when it is dismissed.
        presenter.stopLocationUpdates()
    }

    fun setToolbarTitle(title: String) {

        findViewById<Toolbar>(R.id.toolbar).let {
            it.setNavigationOnClickListener {
                onBackPressed()
            }
            this.title = title
            it.title = title
            it.navigationContentDescription =
                    context.resources.getString(R.string.accessibility_back_navigation)
            it.setNavigationIcon(R.drawable.ic_button_back)
        }
    }

    fun respondToPermission(granted: Boolean) {
        // The presenter answers the last stored prompt, so a geolocation prompt must have arrived
        // first.
        presenter.grantPermission(granted)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(AppR.id.webview).canGoBack()) {
            findViewById<WebView>(AppR.id.webview).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Works like onBackPressed but never dismisses. It returns whether a page was popped, leaving
     * the decision to the caller.
     */
    fun tryGoBack(): Boolean {
        return if (findViewById<WebView>(AppR.id.webview).canGoBack()) {
            findViewById<WebView>(AppR.id.webview).goBack()
            true
        } else {
            false
        }
    }

    fun redirectObservable(): Observable<Any> = redirectSubject

    /**
     * Called from shouldInterceptRequest, which WebView runs off the main thread; returning null
     * keeps the default fetch.
     */
    abstract fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
    abstract fun shouldOverrideRequest(view: WebView, request: WebResourceRequest): Boolean

    companion object {
        private const val TAG = "WebViewDialog"
    }
}
