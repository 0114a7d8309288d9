/*
 * Hosts one web page in an Android WebView and hands every link the user taps to WebViewPresenter,
 * which decides whether to open it in another app, open a native screen or load it back into the
 * same WebView. The setup order matters: onAttach injects the presenter and reads the arguments,
 * onCreateView reads the config and configures the toolbar and the WebView, onViewCreated attaches
 * the presenter, and onResume loads the page. The inner WebViewClientImpl tracks load state
 * through the shared errorShown flag, its own urlOverridden flag and a one-minute timeout. Cookies
 * are either cleared or saved and restored, depending on the config.
 */
package com.zalmerix.app.ui.webview2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.webview.WebViewConfig
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.webview.di.ScreenComponent
import com.zalmerix.app.ui.webview.di.WebViewComponent
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WebViewFragment : BaseFragment2(), WebViewPresenter.WebViewView {

    @Inject
    lateinit var presenter: WebViewPresenter

    private lateinit var webViewConfig: WebViewConfig
    private var webUrl: String? = null
    /**
     * Link taps are pushed here and handled by the presenter's subscription. Because a
     * PublishSubject only delivers to current subscribers, a URL emitted before attachView is
     * dropped.
     */
    private val overrideUrlSubject = PublishSubject.create<String>()
    private var webSession: WebUrlBuilder.Cookies? = null
    private var toolbarVisible: Boolean = true
    /**
     * The client is kept so that onDestroyView can cancel its pending timeout.
     */
    private var webClient: WebViewClientImpl? = null

    companion object Factory {
        /**
         * campaign is stored only when it is non-null, so readArguments gets null back for it
         * otherwise.
         */
        fun create(webUrl: String, config: WebViewConfig, analyticsScreenName: String?, isToolbarVisible: Boolean): WebViewFragment {
            val args = Bundle()
            args.putString("WEB_URL", webUrl)
            args.putParcelable("WEB_VIEW_CONFIG", config)
            analyticsScreenName?.let { args.putString("WEB_VIEW_CAMPAIGN", it) }
            args.putBoolean("WEB_VIEW_TOOLBAR_VISIBLE", isToolbarVisible)

            val webViewFragment = WebViewFragment()
            webViewFragment.arguments = args

            return webViewFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first, because readArguments calls presenter.setUrl, and
        // readArguments must run before the cookie helper is built, because that helper needs
        // webUrl.
        inject(context as BaseActivity)
        readArguments()
        webSession = WebUrlBuilder.Cookies(this.context!!,webUrl!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        webViewConfig = arguments!!["WEB_VIEW_CONFIG"] as WebViewConfig
        setupToolbar(view!!)
        setupWebView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the page is loaded again each time the fragment returns to the
        // foreground.
        presenter.loadPage()
    }

    override fun onPause() {
        if(usesSession()){
            webSession!!.saveCookies()
        }
        setLoadingVisible(false)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This stops the pending one-minute timeout from firing once the view is gone.
        webClient?.cancelTimeouts()
        presenter.detachView()
    }

    /*
     * WebViewPresenter.WebViewView implementation
     */

    override fun loadUrl(webUrl: String?) {
        // Any error overlay is cleared before each load. A null URL loads the placeholder page and
        // shows an error instead of navigating.
        hideError()

        if (webUrl == null) {
            showErrorPage(view?.findViewById(R.id.webview))
            return
        }
        val wymUrl = WebUrlBuilder.prepareUrl(webUrl)
        val wv = view?.findViewById<WebView>(R.id.webview)!!
        // The URL passed through WebUrlBuilder.prepareUrl is loaded with the extra headers from
        // the config.
        wv.loadUrl(wymUrl, webViewConfig.requestHeaders)
    }

    override fun setLoadingVisible(visible: Boolean, vararg arguments: Any) {
        // Nothing happens while the fragment is not visible. Only the two known host activity
        // types show a loading state, and any other context is ignored.
        if (!isVisible) return
        val activity = context
        when (activity) {
            is TabHostActivity -> {
                activity.setProgressVisible(visible)
            }
            is SettingsActivity -> {
                activity.setLoading(visible)
            }
        }
    }

    override fun showNoNetworkError() {
        setLoadingVisible(false)

        if (!errorShown) {
           showError(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body)
        }
    }

    override fun hideError() {
        super.hideError()
    }

    /*
     * Internal methods
     */

    private fun inject(activity: BaseActivity) {
        ScreenComponent.builder()
                .setDataComponent(activity.appComponent)
                .setScreenModule(WebViewComponent.WebViewModule())
                .build()
                .inject(this)
    }

    private fun setupToolbar(view: View) {
        // toolbarVisible was already set from the arguments in onAttach, which runs before
        // onCreateView.
        if (toolbarVisible) {
            setToolbar(view.findViewById(R.id.toolbar))
            setTitleFromConfig()
        } else {
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            toolbar.visibility = View.GONE
        }
    }

    fun setupWebView(rootView: View) {
        resetSession()
        val wv = rootView.findViewById<WebView>(R.id.webview)

        // Remote debugging of the page is switched on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (rootView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        // No cache mode makes the WebView fetch every resource from the network. JavaScript and
        // DOM storage are enabled so the page's scripts can run.
        wv.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        wv.settings.domStorageEnabled = true
        wv.settings.javaScriptEnabled = true
        webClient = WebViewClientImpl()
        wv.webViewClient = webClient
    }

    /**
     * This reads webViewConfig, so it must run after onCreateView has assigned it. Without a
     * session, every cookie in the process-wide CookieManager is removed and the removal is
     * flushed to storage; with a session, the cookies saved in onPause are restored.
     */
    private fun resetSession(){
        if(!usesSession()) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }else{
            webSession!!.restoreCookies()
        }
    }

    private fun usesSession():Boolean{
        return webViewConfig.shouldListenForNetworkChanges
    }

    private fun showErrorPage(view: WebView?) {
        if (!isVisible) return
        // Replacing the content with the empty HTML page stops the failed page from staying on
        // screen. onPageFinished recognises this page by WebUrlBuilder.dataScheme.
        view!!.loadData(WebUrlBuilder.emptyHtml, WebUrlBuilder.htmlMimeType, null)

        // The message depends on presenter.isConnected, and only the connected case is logged as
        // an error.
        if(presenter.isConnected){
            Logger.logError("WebViewFragment", "Error in WebViewFragment")
            showError(R.string.web_view_error_header, R.string.web_view_error_description)
        } else{
            showError(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body)
        }
    }

    private fun readArguments() {
        val args: Bundle? = arguments
        if (args == null) {
            return
        }

        validateArguments(args)

        val webUrl = args.getString("WEB_URL")
        val campaign = args.getString("WEB_VIEW_CAMPAIGN")
        toolbarVisible = args.getBoolean("WEB_VIEW_TOOLBAR_VISIBLE")
        this.webUrl = webUrl
        presenter.setUrl(webUrl!!, campaign)
    }

    private fun validateArguments(args: Bundle?) {
        if (args == null || !args.containsKey("WEB_URL")) {
            // readArguments has already returned when the arguments are null, so in practice this
            // only throws when the WEB_URL key is missing.
            throw IllegalStateException("You have to provide URL.")
        }
    }

    private fun setTitleFromConfig() {
        val activity = activity
        activity!!.setTitle(webViewConfig.titleId);
    }

    fun goBack(): Boolean {
        // The method returns true when the WebView consumed the back press by going back in its
        // own history. It returns false when the caller should handle it, for example when
        // handleBackNavigation is off or the history is empty.
        if (webViewConfig.handleBackNavigation) {
            val webView = view?.findViewById<WebView>(R.id.webview)
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            isBackPressHandled()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun overrideUrlSubject(): Observable<String> {
        return overrideUrlSubject
    }

    override fun openInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startIntent(intent)
    }

    override fun dialNumber(url: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
        startIntent(intent)
    }

    override fun composeEmail(url: String) {
        val mailTo = MailTo.parse(url)

        val intent = Intent(Intent.ACTION_SEND)
        // MailTo.parse gives the whole recipient field as one string, so EXTRA_EMAIL gets a
        // one-element array. CC is added only when the link has one, and the message/rfc822 type
        // targets email apps.
        val to = arrayOf(mailTo.to)
        intent.putExtra(Intent.EXTRA_EMAIL, to)
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
        mailTo.cc?.let { intent.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
        intent.type = "message/rfc822"

        startIntent(intent)
    }

    /**
     * The activity obtained from the context must be a TabHostActivity, otherwise the cast throws.
     * The product screen is opened with an empty category.
     */
    override fun openProductPage(productCode: String) {
        (context?.getActivity() as TabHostActivity).showProductDetail(productCode = productCode, category = "")
    }

    override fun openCategoryPage(productCategory: String) {
        (context?.getActivity() as TabHostActivity).showCategoryProductList(categoryId = productCategory,
                linkName = getString(R.string.content_hub_title))
    }

    private fun startIntent(intent: Intent) {
        try {
            ActivityCompat.startActivity(this.context!!, intent, null)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private inner class WebViewClientImpl : WebViewClient() {

        /**
         * Set when a link tap is handed to the presenter while no error is shown. onPageFinished
         * reads it and resets it.
         */
        private var urlOverridden = false
        private val handler = Handler()

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Only a failure of the exact URL from the arguments, compared as a string, shows the
            // error page. Failed subresources and pages reached later are ignored.
            if (request.url.toString() == webUrl) {
                showErrorPage(view)
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if (failingUrl == webUrl) {
                showErrorPage(view)
            }
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (request.url.toString() == webUrl) {
                showErrorPage(view)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Every load with a certificate error is cancelled, but the error page appears only
            // when that load was the main URL.
            handler.cancel()
            if (error.url.toString() == webUrl) {
                showErrorPage(view)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return shouldOverrideUrlLoading(view, url)
        }

        /**
         * Returning true stops the WebView from loading the link itself. The presenter then
         * decides what happens, and for an ordinary internal link it calls loadUrl, which loads
         * the link explicitly.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!errorShown) {
                urlOverridden = true
            }

            overrideUrlSubject.onNext(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Clearing errorShown arms the one-minute timeout posted below. Every page start
            // replaces the pending callback, which checks errorShown when it fires.
            errorShown = false

            setLoadingVisible(true)
            scheduleShow(view)
            // With caching enabled in the config, the WebView is hidden while the page loads and
            // animated back in once it finishes.
            if (webViewConfig!!.cacheEnabled) {
                view.visibility = View.GONE
            }

            val ctx = context
            if (ctx != null) {
                val announcement = ctx.resources.getString(R.string.accessibility_page_loading)
                AccessibilityUtils.sendAccessibilityAnnouncement(ctx, announcement)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            val activity = activity
            if (activity != null && activity.title != null) {
                AccessibilityUtils.sendAccessibilityAnnouncement(activity, activity.title.toString())
            }

            // The placeholder error page ends loading early: it clears errorShown and skips the
            // reveal animation and the urlOverridden bookkeeping.
            if (url.contains(WebUrlBuilder.dataScheme)) {
                setLoadingVisible(false)
                errorShown = false
                return
            }

            if (activity != null) {
                if (webViewConfig!!.cacheEnabled) {
                    animateIn(view)
                    view.visibility = View.VISIBLE
                }
            }

            // A normal finish sets errorShown to true, so the pending timeout no longer shows the
            // error page. A finish right after a link tap only clears urlOverridden.
            if (!urlOverridden) {
                errorShown = true
                setLoadingVisible(false)

            } else {
                urlOverridden = false
            }
        }

        private fun animateIn(view: WebView) {
            val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.bottomtotop_in)
            view.startAnimation(loadAnimation)
        }

        // Shows the error page if the page has not finished loading within a minute
        private fun scheduleShow(view: WebView) {
            handler.removeCallbacksAndMessages(null)
            // The delay is TimeUnit.MINUTES.toMillis(1), which is 60000 ms. The error page appears
            // only if errorShown is still false at that point.
            handler.postDelayed({
                if (!errorShown) showErrorPage(view)
            }, TimeUnit.MINUTES.toMillis(1))
        }

        fun cancelTimeouts() {
            handler.removeCallbacksAndMessages(null)
        }

    }
}
