/*
 * Runs the checkout flow in a WebView inside TabHostActivity and lets a presenter decide what to
 * load. Lifecycle and WebView callbacks become three Observables on the CheckoutView interface:
 * checkout URL requests, intercepted navigations, and a long expiry timer. The presenter is
 * attached between onStart and onStop and answers through loadUrl, showError, showBagUpdated and
 * the other view methods. The WebView client, the timers and the back handlers share the
 * pageLoaded, redirectPending, errorShown and checkoutComplete flags, which choose between the
 * loader, an error screen, an exit dialog or popping back. Geolocation prompts from web content go
 * through a location provider created with the WebView.
 */
package com.zalmerix.app.ui.tabhost.checkout

import android.annotation.SuppressLint
import android.app.Activity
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
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.location.GoogleLocationProvider
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.tabhost.activity.MergedBagListener
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import androidx.core.content.ContextCompat

import java.lang.ref.WeakReference
import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_checkout_bag.*

class CheckoutBagFragment : Fragment(), CheckoutBagPresenter.CheckoutView {

    @Inject lateinit var presenter: CheckoutBagPresenter
    @Inject lateinit var networkState: NetworkStateMonitor
    @Inject lateinit var settingsRepository: SettingsStore
    @Inject lateinit var urlUtils: LinkClassifier
    @Inject lateinit var remoteConfigValues: RemoteConfig
    @Inject lateinit var dialogManager: DialogManager

    // Reset to false at every page start, and set true only when a load finishes with no redirect
    // pending or when showBagUpdated runs; the one-minute timer shows the error page if it is
    // still false.
    private var pageLoaded = false
    // The URL last passed to loadUrl; error callbacks compare failing URLs with it, so only a
    // failure of that exact page shows the error screen, while sub-resource failures are only
    // logged.
    private var currentUrl: String? = null
    // Created in configureWebView; onResume reads its permissionRequestHandled flag to skip
    // reloading checkout once after a permission prompt.
    private var locationProvider: GoogleLocationProvider? = null
    private var geolocationCallback: GeolocationPermissions.Callback? = null
    private var geolocationOrigin: String? = null
    private var permissionsRequested = false
    // True while the error screen is visible; it makes the toolbar back button pop at once instead
    // of asking, and loadUrl clears it.
    private var errorShown = false
    // Set by showBagUpdated; after that, back navigation pops and refreshes the bag instead of
    // showing the exit dialog.
    private var checkoutComplete = false

    // Copy of the headers from the last loadUrl, reused when showError reloads a page.
    private val extraHeaders = mutableMapOf<String, String>()
    // Both page timers are posted here, and onStop removes every pending callback so no timer
    // fires once the fragment has stopped.
    private val handler = Handler()

    // PublishSubjects deliver only to subscribers present at emission, so events sent while no
    // presenter is attached are lost.
    private val checkoutTimedOutSubject = PublishSubject.create<Unit>()
    private val checkoutUrlSubject = PublishSubject.create<Unit>()
    private val overrideUrlSubject = PublishSubject.create<String>()

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so fields are ready for every later callback; the host
        // must be a BaseActivity or the cast throws.
        injectDependencies(activity as BaseActivity)
        super.onAttach(context)
    }

    companion object {
        /**
         * The two argument keys are read back in onViewCreated.
         */
        fun newInstance(price: Double, currency: String): CheckoutBagFragment {
            return CheckoutBagFragment().apply {
                arguments = Bundle().apply {
                    putDouble("extra.total.price", price)
                    putString("extra.currency", currency)
                }
            }
        }
    }

    override fun onStart() {
        // Paired with detachView in onStop, so the presenter is attached only while the fragment
        // is started.
        presenter.attachView(this)
        super.onStart()
    }

    override fun onStop() {
        presenter.detachView()
        locationProvider?.disconnectClient()
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkout_bag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the bottom navigation; onDestroyView restores it.
        setBottomNavVisibility(false)
        setupToolbar(toolbar, R.string.checkout_cta_checkout)
        configureWebView()
        // A missing price reads as 0.0, but a missing currency skips setPriceAndCurrency entirely.
        arguments?.let {
            val price = it.getDouble("extra.total.price")
            it.getString("extra.currency")?.let { currency ->
                presenter.setPriceAndCurrency(price, currency)
            }
        }
    }

    private fun setupToolbar(toolbar: Toolbar, @StringRes titleResource: Int) {
        activity?.apply {
            this.setTitle(titleResource)
            (this as TabHostActivity).setSupportActionBar(toolbar)
            // The back arrow exists only with this flag on; errorShown is checked first, so an
            // error screen pops even after checkout completed.
            if (remoteConfigValues.isBagToCheckoutHandoffEnabled) {
                toolbar.navigationContentDescription = resources.getString(R.string.accessibility_back_navigation)
                toolbar.setNavigationIcon(R.drawable.ic_button_back)
                toolbar.setNavigationOnClickListener {
                    when {
                        errorShown -> showCheckoutError()
                        checkoutComplete -> popToTab()
                        else -> showExitDialog()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val provider = locationProvider
        // A null provider or an unhandled permission request means a normal resume: ask for the
        // checkout URL if online, otherwise show the offline screen.
        if (provider == null || !provider.permissionRequestHandled) {
            if (networkState.isConnected()) {
                checkoutUrlSubject.onNext(Unit)
            } else {
                showNoNetwork()
            }
            return
        }
        // Resuming after a permission dialog consumes the flag once and keeps the current page
        // instead of reloading it.
        provider.permissionRequestHandled = false
    }

    override fun onPause() {
        // Leaves neither the loader nor the error screen up while paused; onResume decides again.
        hideProgress()
        showWebView()
        super.onPause()
    }

    override fun onDestroyView() {
        setBottomNavVisibility(true)
        super.onDestroyView()
    }

    private fun clearCookies() {
        // removeAllCookies with a null callback runs asynchronously, and flush writes the cookie
        // store to storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun showWebView() {
        constraintLayoutError.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    // Emits when the fifteen-minute timer posted at a page start fires.
    override fun checkoutExpiredEvents(): Observable<Unit> = checkoutTimedOutSubject

    // Emits on each online resume that is not returning from a permission prompt.
    override fun checkoutUrlEvents(): Observable<Unit> = checkoutUrlSubject

    // Carries every navigation the WebView client intercepts.
    override fun overrideUrlEvents(): Observable<String> = overrideUrlSubject

    override fun showCountryChanged() {
        (context as TabHostActivity).showCountryChangedBag()
        (context as TabHostActivity).refreshBag()
    }

    override fun dismissWithTimeoutMessage() {
        (context as TabHostActivity).refreshBagTimedOut()
    }

    // Pops the top entry of the activity's fragment back stack; the exit dialog and popToTab also
    // use it.
    override fun showCheckoutError() {
        (context as BaseActivity).supportFragmentManager.popBackStack()
    }

    private fun popToTab() {
        // Pops first, then asks TabHostActivity to refresh the bag.
        showCheckoutError()
        (context as TabHostActivity).refreshBag()
    }

    override fun loadUrl(url: String, headers: Map<String, String>) {
        // Each presenter load clears the error state and cookies, then records the URL and headers
        // for error matching and for showError reloads.
        errorShown = false
        showWebView()
        clearCookies()
        webView.visibility = View.VISIBLE
        webView.loadUrl(url, headers)
        currentUrl = url
        extraHeaders.clear()
        extraHeaders.putAll(headers)
    }

    // Setting errorShown here changes how the toolbar back button behaves.
    private fun showErrorScreen(titleResource: Int, descriptionResource: Int) {
        errorShown = true
        constraintLayoutError.visibility = View.VISIBLE
        webView.visibility = View.GONE
        textViewErrorScreenTitle.text = getString(titleResource)
        textViewErrorTitle.text = getString(descriptionResource)
    }

    private fun injectDependencies(activity: BaseActivity) =
            (activity as Context).getNewLookApplication().appComponent
                    .checkoutComponent(CheckoutComponent.PresenterFactory(activity))
                    .inject(this)

    // An inner class, so its callbacks read and write the fragment's flags, handler and subjects
    // directly.
    inner class CheckoutWebViewClient : WebViewClient() {
        // Set when a navigation is intercepted before the current page finished. The next
        // onPageFinished then only clears it and leaves the loader up. Example: A starts, B is
        // intercepted, A finishes, and the loader stays; the following finish sets pageLoaded.
        private var redirectPending: Boolean = false
        private val pageTimeoutMs: Int = 60000 // One minute
        private val longTimeoutMs: Int = 900000 // Fifteen minutes

        // Failures of checkout query or single checkout URLs, including sub-resources, go to the
        // activity's checkout error. Other failures show the error page only when they match
        // currentUrl, and every failure is passed to logLoadError.
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            val failingUrl = request.url.toString()
            if (urlUtils.isCheckoutQueryUrl(failingUrl) || urlUtils.isSingleCheckoutUrl(failingUrl)) {
                if (context != null) {
                    (context as TabHostActivity).showCheckoutError()
                }
            } else if (failingUrl == currentUrl) {
                showErrorPage(view)
            }
            logLoadError(failingUrl, error.errorCode, error.description.toString())
        }

        // Older callback: it has no checkout-URL branch and checks only for the current page.
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if (failingUrl == currentUrl) {
                showErrorPage(view)
            }
            logLoadError(failingUrl, errorCode, description)
        }

        // Unlike onReceivedError, it logs only when one of the two branches matches and, for
        // checkout URLs, only when the fragment still has a context.
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            val failingUrl = request.url.toString()
            if (urlUtils.isCheckoutQueryUrl(failingUrl) || urlUtils.isSingleCheckoutUrl(failingUrl)) {
                if (context != null) {
                    (context as TabHostActivity).showCheckoutError()
                    logLoadError(failingUrl, errorResponse.statusCode, errorResponse.reasonPhrase)
                }
            } else if (failingUrl == currentUrl) {
                showErrorPage(view)
                logLoadError(failingUrl, errorResponse.statusCode, errorResponse.reasonPhrase)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Every SSL error cancels the request; the error screen appears only when the failing
            // URL is the current page.
            handler.cancel()
            if (error.url.toString() == currentUrl) {
                showErrorPage(view)
                logLoadError(error.url.toString(), error.primaryError, "SSL error")
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return shouldOverrideUrlLoading(view, url)
        }

        // Always returns true, so the WebView never follows a navigation itself; the presenter
        // receives each URL and decides what to load.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Only the result of getCountry for the URL is logged.
            Logger.debug("CheckoutBagFragment", "Loading page: ${urlUtils.getCountry(url)}")
            if (!pageLoaded) {
                redirectPending = true
            }
            overrideUrlSubject.onNext(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pageLoaded = false
            showProgress()
            // Each page start posts fresh timers without removing earlier ones, so the expiry
            // timer from the first page start keeps counting.
            scheduleTimeout(view)
            scheduleLongTimeout()
        }

        override fun onPageFinished(view: WebView, url: String) {
            Logger.debug("CheckoutBagFragment", "Page loaded: ${urlUtils.getCountry(url)}")
            // Pages whose URL contains WebUrlBuilder.dataScheme hide the loader but leave
            // pageLoaded false, so that page's one-minute timer still treats it as unfinished.
            if (url.contains(WebUrlBuilder.dataScheme)) {
                hideProgress()
                pageLoaded = false
                return
            }
            if (!redirectPending) {
                pageLoaded = true
                hideProgress()
            } else {
                redirectPending = false
            }
        }

        private fun logLoadError(failingUrl: String, errorCode: Int, description: String) {
            // Logs nothing while offline, so connection loss is not reported as a page error.
            if (networkState.isConnected()) {
                Logger.error("CheckoutBagFragment", "Error loading page: url=${urlUtils.getCountry(failingUrl)}," +
                        " error:$errorCode, description: $description")
            }
        }

        private fun scheduleTimeout(view: WebView) {
            handler.postDelayed({
                // Sixty seconds after a page start, a load that has not finished is logged as an
                // exception and replaced by the error page.
                if (!pageLoaded) {
                    Logger.logException("CheckoutBagFragment", RuntimeException("Timeout when loading page"))
                    showErrorPage(view)
                }
            }, pageTimeoutMs.toLong())
        }

        private fun scheduleLongTimeout() {
            handler.postDelayed({
                // Fires unconditionally fifteen minutes after the page start unless onStop removed
                // it first.
                checkoutTimedOutSubject.onNext(Unit)
            }, longTimeoutMs.toLong())
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        // Remote debugging is turned on only when the application is built debuggable.
        WebView.setWebContentsDebuggingEnabled((webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.domStorageEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = CheckoutWebViewClient()
        // The provider holds the activity through a WeakReference and is told about this fragment.
        locationProvider = GoogleLocationProvider(WeakReference<Activity>(requireActivity()), settingsRepository)
        locationProvider?.setFragment(this)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                geolocationCallback = callback
                geolocationOrigin = origin
                // A granted result grants the origin without retaining it, an error denies it, and
                // a denied result invokes the callback not at all.
                locationProvider!!.observePermissionGranted().subscribe({
                    if (it) {
                        callback.invoke(origin, true, false)
                    }
                }, {
                    callback.invoke(origin, false, false)
                })
            }

            override fun onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt()
                // Forgets the prompt once the WebView hides it.
                geolocationCallback = null
                geolocationOrigin = null
            }
        }

        // Take focus so key events reach the listener below
        webView.isFocusableInTouchMode = true
        webView.requestFocus()

        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Handles only the back key on key-down, and only with the handoff flag on. Unlike
                // the toolbar arrow it ignores errorShown, and it returns false otherwise so
                // default handling runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (remoteConfigValues.isBagToCheckoutHandoffEnabled) {
                        if (checkoutComplete) {
                            popToTab()
                        } else {
                            showExitDialog()
                        }
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }

        // Turn on cookies
        val cookieManager: CookieManager = CookieManager.getInstance()
        // Third-party cookies are enabled for this WebView only; setAcceptCookie applies to the
        // whole app.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        CookieManager.getInstance().setAcceptCookie(true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionsRequested = true
        // Forwards the result to the location provider.
        locationProvider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showNoNetwork() {
        showErrorScreen(R.string.no_network_state_empty_screen_header,
                R.string.no_network_state_empty_screen_body)
    }

    fun showProgress() {
        // Synthetic view lookups return null when the fragment has no view, as when a stopped
        // fragment is paused or a late callback runs.
        if (frameLayoutLoader != null) {
            frameLayoutLoader?.visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        if (frameLayoutLoader != null) {
            frameLayoutLoader?.visibility = View.GONE
        }
    }

    private fun showErrorPage(view: WebView) {
        // Does nothing when the fragment is not visible. Otherwise it blanks the WebView and picks
        // the offline or general error text from current connectivity.
        if (!isVisible) {
            return
        }
        view.loadData(WebUrlBuilder.emptyHtml, WebUrlBuilder.htmlMimeType, null)
        if (networkState.isConnected()) {
            showErrorScreen(R.string.web_view_error_header,
                    R.string.web_view_error_description)
        } else {
            showErrorScreen(R.string.no_network_state_empty_screen_header,
                    R.string.no_network_state_empty_screen_body)
        }
    }

    //region Url Overrides

    override fun openUrl(url: String) {
        // MailTo.parse throws ParseException for any URL not using the mailto scheme; the parsed
        // fields fill an email send intent.
        val parsed = MailTo.parse(url)
        val intent = Intent(Intent.ACTION_SEND)

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(parsed.to))
        intent.putExtra(Intent.EXTRA_TEXT, parsed.body)
        intent.putExtra(Intent.EXTRA_SUBJECT, parsed.subject)
        // CC is added only when the link has one.
        parsed.cc?.let { intent.putExtra(Intent.EXTRA_CC, arrayOf(it)) }

        intent.type = "message/rfc822"

        startIntentSafely(intent)
    }

    // Opens the dialer with the URL as data, so a tel: link prefills the number.
    override fun openExternalUrl(url: String) =
            startIntentSafely(Intent(Intent.ACTION_DIAL, Uri.parse(url)))

    override fun showError(url: String) {
        if (!isVisible) {
            return
        }
        // Despite its name, this reloads the given URL.
        pageLoaded = false
        // Removing Authorization lasts until the next loadUrl replaces the headers.
        extraHeaders.remove("Authorization")
        var newUrl = url
        if (urlUtils.isSingleCheckoutUrl(url)) {
            newUrl = WebUrlBuilder.appendMarketingId(url)
        }
        // Example: with X-NLK-COUNTRY set to c, a single checkout URL gets the marketing id and
        // then a country parameter c, and loads with the remaining headers.
        if (extraHeaders.containsKey("X-NLK-COUNTRY")) {
            newUrl = WebUrlBuilder.appendCountryParam(newUrl, extraHeaders["X-NLK-COUNTRY"]!!)
        }
        webView.loadUrl(newUrl, extraHeaders)
    }

    override fun showBagUpdated() {
        // Setting pageLoaded also stops a pending one-minute timer from replacing the page with
        // the error screen.
        pageLoaded = true
        checkoutComplete = true
    }

    //endregion

    private fun startIntentSafely(intent: Intent) {
        try {
            // Only ActivityNotFoundException is caught, when no app handles the intent; it is
            // printed and nothing else happens.
            ContextCompat.startActivity(requireContext(), intent, null)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun showExitDialog() {
        // The positive action pops the fragment through showCheckoutError.
        dialogManager.showConfirmDialog(R.string.exit_checkout_title,
                R.string.exit_checkout_button_positive,
                R.string.exit_checkout_button_negative,
                Runnable { showCheckoutError() })
    }

    private fun setBottomNavVisibility(isVisible: Boolean) {
        (activity as? MergedBagListener)?.let {
            if (remoteConfigValues.isBagToCheckoutHandoffEnabled) {
                it.onMergedBagChanged(isVisible)
            }
        }
    }

}
