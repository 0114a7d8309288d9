/*
 * Hosts a WebView for one configured page, reading its start URL and WebViewConfig from the
 * fragment arguments and handing every navigation decision to WebViewPresenter. Each link the page
 * tries to follow is caught by the inner client, pushed into overrideUrlSubject, and handled by
 * the presenter, which calls back through the PresenterView methods to load a URL, open a native
 * screen or leave. The lifecycle order matters: onAttach injects and passes the URL to the
 * presenter, onCreateView reads the config and prepares the WebView and cookies, onViewCreated
 * attaches the presenter, and onStart loads the first page. Load, HTTP and SSL errors on the
 * argument URL replace the content with an empty page and an error screen.
 */
package com.zalmerix.app.ui.component

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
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
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.trace.AuthWebViewTrace
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.webview.WebViewConfig
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.WebUrlBuilder
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class WebViewFragment : BaseFragment2(), WebViewPresenter.PresenterView {
    companion object

    @Inject
    lateinit var presenter: WebViewPresenter

    @Inject
    lateinit var authWebViewTrace: AuthWebViewTrace

    /**
     * Holds the WEB_URL argument and is set only in onAttach, so the error callbacks react only to
     * failures of that URL, not to later pages the presenter loads.
     */
    private var currentUrl: String? = null

    /**
     * Set in onCreateView; members that read it before then, such as shouldKeepCookies, would fail
     * on the uninitialized lateinit.
     */
    private lateinit var webViewConfig: WebViewConfig

    /**
     * Set by handleBackPress when WebView history does not consume the back press; onPause reads
     * it to decide whether to pop the back stack itself.
     */
    private var backPressed = false

    /**
     * Created in onAttach for the argument URL and used only when shouldKeepCookies is true, to
     * restore cookies during WebView setup and save them on pause.
     */
    private var cookieSession: WebUrlBuilder.Cookies? = null

    /**
     * Carries every URL the WebView tries to navigate to; the presenter subscribes to it through
     * overrideUrlObservable when the view is attached.
     */
    private val overrideUrlSubject = PublishSubject.create<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first, because loadUrlFromArguments calls presenter.setWebUrl. The
        // later currentUrl!! cannot fail, since loadUrlFromArguments either sets the URL or
        // throws.
        injectDependencies(context as BaseActivity)
        loadUrlFromArguments()
        cookieSession = WebUrlBuilder.Cookies(requireContext(), currentUrl!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_webview, container, false)
            .apply {
                // The config must be read before setupViews and setupWebView, which use it for the
                // title and the cookie policy.
                webViewConfig = arguments!!.get("WEB_VIEW_CONFIG") as WebViewConfig
                setupViews(this)
                setupWebView(this)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching subscribes the presenter to overrideUrlSubject, so intercepted links are
        // handled only from this point on.
        presenter.attachView(this)
        authWebViewTrace.startTrace()
    }

    override fun onStart() {
        super.onStart()
        // Each start passes loadLast false, so it loads the presenter's default URL and clears all
        // cookies first.
        presenter.loadPage(clearCookies = true, loadLast = false)
    }

    /**
     * Saves cookies when they are kept and hides progress. Unless handleBackPress let the back
     * press through, the fragment then pops the back stack itself on every pause.
     */
    override fun onPause() {
        if (shouldKeepCookies()) {
            cookieSession!!.saveCookies()
        }
        setTabBarVisibility(false)
        super.onPause()
        if (!backPressed) {
            (context as BaseActivity).supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * Clears the error screen, optionally wipes every cookie, then loads the URL after
     * WebUrlBuilder.prepareUrl with the config's request headers, so the current headers go with
     * each load the app starts. The !! throws if this is called while the fragment has no view.
     */
    override fun loadWebUrl(webUrl: String, clearLastSession: Boolean) {
        hideError()
        if (clearLastSession) {
            clearCookies()
        }
        view?.findViewById<WebView>(com.zalmerix.app.R.id.webview)!!
            .loadUrl(WebUrlBuilder.prepareUrl(webUrl), webViewConfig.requestHeaders)
    }

    /**
     * Drives the host TabHostActivity's progress indicator, and does nothing while the fragment is
     * not visible.
     */
    override fun setTabBarVisibility(visible: Boolean, vararg arguments: Any?) {
        if(!isVisible) return
        (activity as TabHostActivity).setProgressVisible(visible)
    }

    /**
     * The no-network screen is skipped while errorShown is set; onPageFinished sets that flag
     * after a normal page finish.
     */
    override fun showNoNetworkState() {
        setTabBarVisibility(false)
        if (!errorShown) {
            showError(R.string.no_network_state_empty_screen_header,
                R.string.no_network_state_empty_screen_body)
        }
    }

    override fun hideError() {
        super.hideError()
    }

    private fun injectDependencies(activity: BaseActivity) {
        // Builds a FragmentComponent from the activity's app component and WebViewModule, which
        // supplies the presenter with a main-thread scheduler.
        FragmentComponent.builder()
            .setAppComponent(activity.appComponent)
            .setModule(WebViewComponent.WebViewModule())
            .build()
            .inject(this)
    }

    private fun setupViews(view: View) {
        setToolbar(view.findViewById(R.id.toolbar))
        updateTitle()
    }

    private fun setupWebView(view: View) {
        // Cookies are cleared or restored before the WebView gets its client. Remote content
        // debugging is enabled only when the app carries FLAG_DEBUGGABLE. Caching is off, DOM
        // storage and JavaScript are on, and both first-party and third-party cookies are
        // accepted.
        syncCookies()
        view.findViewById<WebView>(R.id.webview).apply {
            WebView.setWebContentsDebuggingEnabled(
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            webViewClient = FragmentWebViewClient()
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            CookieManager.getInstance().setAcceptCookie(true)
        }
    }

    /**
     * With cookie keeping off, the page starts from an empty cookie store; otherwise the store is
     * refilled from what cookieSession saved on an earlier pause.
     */
    private fun syncCookies() {
        if (!shouldKeepCookies()) {
            clearCookies()
        } else {
            cookieSession!!.restoreCookies()
        }
    }

    /**
     * Removes every cookie in the app's WebView store, not only this page's, then flushes so the
     * removal is persisted.
     */
    private fun clearCookies() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Cookie keeping follows the config's shouldListenForNetworkChanges flag; the factory sets it
     * to true on every screen it builds.
     */
    private fun shouldKeepCookies(): Boolean {
        return webViewConfig.shouldListenForNetworkChanges
    }

    /**
     * Replaces the failed content with empty HTML so the broken page is not shown, then chooses
     * the generic error texts or the no-network texts from presenter.isConnected. Does nothing
     * while the fragment is hidden.
     */
    private fun showErrorState(view: WebView?) {
        if (!isVisible) return
        view!!.loadData(WebUrlBuilder.emptyHtml, WebUrlBuilder.htmlMimeType, null)
        if (presenter.isConnected) {
            showError(
                R.string.web_view_error_header,
                R.string.web_view_error_description
            )
        } else {
            showError(
                R.string.no_network_state_empty_screen_header,
                R.string.no_network_state_empty_screen_body
            )
        }
    }

    /**
     * Throws IllegalStateException when there are no arguments or no WEB_URL key. A key with a
     * null value becomes an empty string, and loadPage then shows the no-network state instead of
     * loading.
     */
    private fun loadUrlFromArguments() {
        arguments.run {
            requireUrlArgument(this)
            currentUrl = this!!.getString("WEB_URL") ?: ""
            presenter.setWebUrl(currentUrl!!)
        }
    }

    private fun requireUrlArgument(arguments: Bundle?) {
        if (arguments == null || !arguments.containsKey("WEB_URL")) {
            throw IllegalStateException("You have to provide URL.")
        }
    }

    private fun updateTitle() {
        // The config's titleId becomes the activity title.
        activity!!.setTitle(webViewConfig.titleId)
    }

    override fun popBackStack() {
        (context as BaseActivity).supportFragmentManager.popBackStack()
    }

    /**
     * Returns true only when the config allows history navigation and the WebView has a page to go
     * back to. Otherwise it records the press in backPressed and returns false, so the caller
     * performs the normal back action and onPause skips its own pop.
     */
    fun handleBackPress(): Boolean {
        if (webViewConfig.handleBackNavigation) {
            view?.findViewById<WebView>(com.zalmerix.app.R.id.webview)?.apply {
                if (canGoBack()) {
                    this.goBack()
                    return true
                }
            }
        }
        backPressed = true
        return false
    }

    /**
     * Removes the key from the config's header map, so later loadWebUrl calls go out without the
     * token; the presenter calls this when it catches a login URL.
     */
    override fun clearAuthorizationHeader() {
        webViewConfig.requestHeaders.remove("Authorization")
    }

    /**
     * Category and product links are handed to the host TabHostActivity, with the content hub
     * title used for categories; the casts throw if the host is another activity.
     */
    override fun openProductCategory(productCategory: String) {
        (context?.getActivity() as TabHostActivity)
            .showCategoryProductList(
                productCategory,
                getString(R.string.content_hub_title)
            )
    }

    /**
     * Opens the URL in another app; if no activity can handle it, the exception is printed and the
     * screen stays as it is.
     */
    override fun openExternalUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        try {
            context!!.startActivity(intent, null)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
    }

    override fun openProductDetail(productCode: String) {
        val tabHostActivity = context?.getActivity() as TabHostActivity
        tabHostActivity.showProductDetail(productCode, "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button is always reported as handled.
        if (item.itemId == android.R.id.home) {
             isBackPressHandled()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun overrideUrlObservable(): Observable<String> {
        return this.overrideUrlSubject
    }

    /**
     * Routes WebView callbacks back to the fragment: failures of the argument URL show the error
     * state, navigation goes to the presenter, and page start and finish drive progress,
     * visibility and accessibility announcements.
     */
    private inner class FragmentWebViewClient : WebViewClient() {

        private var ignoreNextFinish = false

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Only a failure whose request URL exactly equals currentUrl shows the error state, so
            // failing subresources and other pages are ignored.
            val url = request.url.toString()
            if (url == currentUrl) {
                showErrorState(view)
            }
        }

        /**
         * Older form of the same callback, still called on older platform versions, with the same
         * exact-URL check.
         */
        @Suppress("OverridingDeprecatedMember", "DEPRECATED_SINCE_API")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            if (failingUrl == currentUrl) {
                showErrorState(view)
            }
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            // HTTP error statuses on the argument URL are treated like load failures.
            val url = request.url.toString()
            if (url == currentUrl) {
                showErrorState(view)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val url = error.url.toString()
            // Every SSL error cancels the load; only an error on the argument URL also shows the
            // error screen.
            handler.cancel()
            if (url == currentUrl) showErrorState(view)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
            shouldOverrideUrlLoading(view, request.url.toString())

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The presenter decides what happens next, and pages that should stay in the WebView
            // come back through loadWebUrl with the configured headers.
            overrideUrlSubject.onNext(url)
            return true // Always override so that the WebView is not also trying to handle any navigation
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Resets errorShown and shows progress. When caching is enabled in the config, the
            // WebView stays hidden until onPageFinished reveals it. The start of loading is also
            // announced to accessibility services.
            errorShown = false
            setTabBarVisibility(true)
            if (webViewConfig.cacheEnabled) {
                view.visibility = View.GONE
            }
            context?.let {
                AccessibilityUtils.sendAccessibilityAnnouncement(
                    it, it.resources.getString(R.string.accessibility_page_loading)
                )
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The auth trace stops when the finished URL contains currentUrl as a substring, so a
            // redirect that only appends query parameters still counts.
            currentUrl?.let {
                if (it in url) {
                    authWebViewTrace.stopTrace()
                }
            }

            activity?.run {
                if (this.title != null) {
                    AccessibilityUtils.sendAccessibilityAnnouncement(
                        this, this.title.toString()
                    )
                }
            }
            // URLs containing WebUrlBuilder.dataScheme only hide progress and reset errorShown;
            // they return before the reveal, so a WebView hidden in onPageStarted stays hidden.
            if (url.contains(WebUrlBuilder.dataScheme)) {
                setTabBarVisibility(false)
                errorShown = false
                return
            }
            activity?.run {
                if (webViewConfig.cacheEnabled) {
                    // Shows the WebView hidden in onPageStarted with a bottom-to-top slide
                    // animation.
                    slideInFromBottom(view)
                    view.visibility = View.VISIBLE
                }
            }
            // A normal finish sets errorShown and hides progress.
            if (!ignoreNextFinish) {
                errorShown = true
                setTabBarVisibility(false)
            } else {
                ignoreNextFinish = false
            }
        }

        private fun slideInFromBottom(view: WebView) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottomtotop_in))
        }
    }

}
