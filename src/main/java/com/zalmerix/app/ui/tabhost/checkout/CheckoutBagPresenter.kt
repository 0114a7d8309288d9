/*
 * Drives the checkout web view by loading the checkout page with auth headers and reacting to the
 * URLs the page navigates to. attachView subscribes to three view event streams. A checkout-URL
 * event loads the page and records the country, a timeout event dismisses the view, and each
 * overridden URL is routed by type to country switching, purchase tracking with an optional bag
 * refresh, or an external open. Because lateinit fields are read, the checkout page must load
 * before a cart URL is handled, and setPriceAndCurrency must run before an order confirmation.
 */
package com.zalmerix.app.ui.tabhost.checkout

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PurchaseAnalyticModel
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.app.service.CountryService
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.logging.Logger
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

class CheckoutBagPresenter(
    private val authenticationService: AuthenticationService,
    private val settingsRepository: SettingsStore,
    private val countryLanguageService: CountryService,
    private val analyticsManager: AnalyticsManager,
    private val webViewUtils: WebUrlBuilder,
    private val appReviewsManager: AppReviewsManager,
    private val pushNotificationsManager: PushNotificationsManager,
    private val urlUtils: LinkClassifier,
    private val remoteConfigValues: RemoteConfig,
    private val bagService: BagService,
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler
) : BasePresenter<CheckoutBagPresenter.CheckoutView>() {

    /**
     * Assigned in loadCheckoutUrl and read in isDifferentCountry; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCountryCode: String

    interface CheckoutView : PresenterView {
        fun openUrl(url: String)
        fun loadUrl(url: String, overrideHeaders: Map<String, String>)
        fun openExternalUrl(url: String)
        fun showError(message: String)

        fun checkoutExpiredEvents(): Observable<Unit>
        fun checkoutUrlEvents(): Observable<Unit>
        fun overrideUrlEvents(): Observable<String>
        fun showCountryChanged()
        fun dismissWithTimeoutMessage()
        fun showCheckoutError()
        fun showBagUpdated()
    }

    override fun attachView(view: CheckoutView) {
        super.attachView(view)
        bindCheckoutExpiredTimeout(view)
        bindCheckoutUrl(view)
        bindOverrideUrl(view)
    }

    private fun bindOverrideUrl(view: CheckoutView) {
        // doOnNext comes before observeOn, so handleUrl runs on the thread the view emits on, and
        // only the empty subscriber moves to mainScheduler; the other two bindings work the same
        // way.
        addDisposable(view.overrideUrlEvents()
            .doOnNext { url ->
                handleUrl(url, view)
            }
            .observeOn(mainScheduler)
            .subscribe()
        )
    }

    private fun bindCheckoutExpiredTimeout(view: CheckoutView) {
        addDisposable(view.checkoutExpiredEvents()
            .doOnNext {
                view.dismissWithTimeoutMessage()
            }
            .observeOn(mainScheduler)
            .subscribe()
        )
    }

    private fun bindCheckoutUrl(view: CheckoutView) {
        addDisposable(view.checkoutUrlEvents()
            .doOnNext {
                loadCheckoutUrl(view)
            }
            .observeOn(mainScheduler)
            .subscribe()
        )
    }

    private fun loadCheckoutUrl(view: CheckoutView) {
        // website, countryISOCode and language are force-unwrapped, so a null in any of them
        // throws before anything loads.
        val userSettings: UserSettings = settingsRepository.getUserSettings()
        val url = webViewUtils.buildCheckoutUrl(userSettings.website!!)

        currentCountryCode = userSettings.countryISOCode!!
        val headers = webViewUtils.buildHeaders(userSettings.language!!.code, currentCountryCode)
        // The ID token is added as a bearer header on top of the language and country headers from
        // buildHeaders.
        headers["Authorization"] = "Bearer ${authenticationService.getIdToken()}"

        view.loadUrl(WebUrlBuilder.prepareUrl(url), headers)
    }

    private fun handleUrl(newUrl: String, view: CheckoutView) {
        when {
            urlUtils.isCartUrl(newUrl) -> {
                analyticsManager.trackCartOpened()

                // A cart URL naming another country switches to it, while one naming the same
                // country or none at all goes to showCheckoutError.
                when {
                    isDifferentCountry(newUrl) -> switchCountry(newUrl)
                    else -> view.showCheckoutError()
                }
            }
            urlUtils.isOrderConfirmationUrl(newUrl) -> {
                // The refresh runs only when the handoff flag is on; orderAmount defaults to 0.0,
                // but currency has no default.
                if (remoteConfigValues.isBagToCheckoutHandoffEnabled) refreshBag()
                pushNotificationsManager.trackOrderConfirmation()
                analyticsManager.trackPurchase(PurchaseAnalyticModel(orderAmount, currency))
                appReviewsManager.onPurchaseCompleted()
                view.showError(newUrl)
                view.showBagUpdated()
            }
            urlUtils.isTelUrl(newUrl) -> view.openExternalUrl(newUrl)
            urlUtils.isMailtoUrl(newUrl) -> view.openUrl(newUrl)
            else -> view.showError(newUrl)
        }
    }

    private fun isDifferentCountry(newUrl: String): Boolean {
        // A URL with no country counts as the same country; loaded with GB, a cart URL for FR
        // gives true.
        val countryFromUrl = urlUtils.getCountry(newUrl) ?: return false
        return countryFromUrl != currentCountryCode
    }

    private fun switchCountry(newUrl: String) {
        val country = urlUtils.getCountry(newUrl)
        country?.let {
            countryLanguageService
                .switchToCountryByIsoCode (urlUtils.getLanguage(newUrl), it)
                .observeOn(mainScheduler)
                .subscribe({ view!!.showCountryChanged() }, { })
        }
    }

    private var orderAmount: Double = 0.0
    private lateinit var currency: String
    /**
     * Stores the order values that are read when an order confirmation URL is tracked.
     */
    fun setPriceAndCurrency(amount: Double, currency: String) {
        this.currency = currency
        this.orderAmount = amount
    }

    // Refresh failures are only logged; the stream never errors out
    private fun refreshBag() = addDisposable(bagService
        .fetchBagContents()
        .subscribeOn(ioScheduler)
        .doOnError { logBagError(it) }
        .onErrorResumeNext(Single.never())
        .subscribe())

    private fun logBagError(e: Throwable) {
        Logger.e(TAG, e, "Error while refreshing bag contents")
    }

    companion object {
        const val TAG = "CheckoutBagPresenter"
    }

}
