/*
 * Wires a screen's event streams to navigation, settings updates, sign-in and sign-out, and
 * login-gated web pages. attachView loads the stored user settings first, then subscribes to each
 * view stream through addDisposable, and finally renders the initial state. settingsModel is the
 * shared state: applyUserSettings rewrites it, and every URL and header getter reads it with
 * non-null assertions at the moment an event fires. Web page taps are merged and debounced, then
 * either refresh the token off the main thread before opening the page or send the user to log in.
 */
package com.zalmerix.app.ui.tabhost.more

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.mapping.Mapper
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.settings.model.UserSettingsModel
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.app.util.debounceWithScheduler
import com.zalmerix.app.util.mergeAll
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.RefreshTokenManager
import com.zalmerix.external.common.LocaleProvider
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.Scheduler

/**
 * Takes every collaborator and both schedulers through the constructor. ioScheduler carries the
 * token refresh, sign-out and debounce work, and mainScheduler is where view updates are observed.
 */
class MorePresenter constructor(
    private val analyticsManager: AnalyticsManager,
    private val userSettingsManager: UserSettingsManager,
    private val settingsRepository: SettingsStore,
    private val authenticationService: AuthenticationService,
    private val authenticationTokenRepository: AuthenticationTokenRepository,
    private val refreshTokenManager: RefreshTokenManager,
    private val localeHolder: LocaleProvider,
    private val modelMapper: Mapper<UserSettingsModel, UserSettings>,
    private val webViewUtils: WebUrlBuilder,
    private val networkIdlingResource: IdlingResourceHolder,
    private val pushNotificationsManager: PushNotificationsManager,
    private val remoteConfigValues: RemoteConfig,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) : BasePresenter<MorePresenter.View>() {

    /**
     * Mapped copy of the latest settings, null until the first applyUserSettings. The URL and
     * header getters dereference it with !!, so any navigation that fires before it is set throws
     * NullPointerException.
     */
    private var settingsModel: UserSettingsModel? = null

    /**
     * Methods that return an Observable are input streams the presenter subscribes to in
     * attachView. The rest are render or navigation commands the presenter calls.
     */
    interface View : BasePresenter.PresenterView {
        fun navigate(url: String, vararg args: Any)
        fun renderLoading(isLoading: Boolean, vararg args: Any)
        fun setLoadingEnabled(enabled: Boolean)
        fun setRefreshEnabled(enabled: Boolean)
        fun hideRegistrationPanel()
        fun showGenericError()
        fun hideGenericError()
        fun showSignIn()
        fun showSignOut()
        fun hideSignOut()
        fun launchLoginView()
        fun launchRegistration()
        fun showUserSettings(userSettings: UserSettingsModel)
        fun refreshStoreFinderView()
        fun stopLoadingEvents(): Observable<Any>
        fun refreshEvents(): Observable<Any>
        fun showProgress()
        fun showContactPrefs()
        fun showNewOrders()
        fun showCollectionPoints()
        fun showPaymentCards()
        fun showPersonalDetails()
        fun showAddresses()
        fun hideProgress()
        fun loginAndRedirectToNewOrders()
        fun loginAndRedirectToContactPrefs()
        fun loginAndRedirectToCollectionPoints()
        fun loginAndRedirectToPaymentCards()
        fun loginAndRedirectToPersonalDetails()
        fun loginAndRedirectToAddresses()
        fun notificationSelectedEvents(): Observable<Any>
        fun deliveryCountryEvents(): Observable<Any>
        fun genderSelectedEvents(): Observable<Gender>
        fun returnsRefundsSelectedEvents(): Observable<Int>
        fun contactUsSelectedEvents(): Observable<Int>
        fun canICancelEvents(): Observable<Any>
        fun whereIsMyOrderEvents(): Observable<Any>
        fun termsAndConditionsSelectedEvents(): Observable<Int>
        fun privacyPolicySelectedEvents(): Observable<Int>
        fun ordersEvents(): Observable<WebViewItemType>
        fun collectionPointsEvents(): Observable<WebViewItemType>
        fun contactPrefsEvents(): Observable<WebViewItemType>
        fun addressesEvents(): Observable<WebViewItemType>
        fun personalDetailsEvents(): Observable<WebViewItemType>
        fun paymentCardsEvents(): Observable<WebViewItemType>
        fun signOutSelectedEvents(): Observable<Any>
        fun joinSelectedEvents(): Observable<Any>
        fun signInSelectedEvents(): Observable<Any>
        fun storeDistanceEvents(): Observable<StoreDistance>
        fun lensSelectedEvents(): Observable<Any>
    }

    /**
     * Each value has a matching show call in openWebView and a matching loginAndRedirect call in
     * bindWebViewItems, so adding a value means extending both when blocks.
     */
    enum class WebViewItemType {
        ORDERS,
        PERSONAL_DETAILS,
        CONTACT_PREFS,
        COLLECTION_POINTS,
        PAYMENT_CARDS,
        ADDRESSES
    }

    /**
     * The order matters: settings are applied before the bindings so settingsModel exists for any
     * handler that builds a URL. The stop-loading and refresh bindings come before refreshView,
     * and the page view is tracked last.
     */
    override fun attachView(view: View) {
        super.attachView(view)
        pushNotificationsManager.trackOpenMe()
        renderFooter(view)

        // The result is read once here and again on each refresh or save, so settingsModel follows
        // the manager's current state.
        val userSettings = userSettingsManager.get()
        applyUserSettings(userSettings, view)

        bindDeliveryCountry(view)
        bindNotificationSelected(view)
        bindGenderSelected(view)
        bindReturnsRefunds(view)
        bindContactUs(view)
        bindTermsAndConditions(view)
        bindCancelOrder(view)
        bindWhereIsMyOrder(view)
        bindPrivacyPolicy(view)
        bindStoreDistance(view)
        bindLensSelected(view)
        bindWebViewItems(view)
        bindSignIn(view)
        bindSignOut(view)
        bindJoin(view)

        bindStopLoading(view)
        bindRefreshEvent(view)
        // Initial render, using the same path a later refresh event takes.
        refreshView(view)

        trackMoreScreen()
    }

    /**
     * Reads the remote visual-search flag and passes it to setLoadingEnabled. Because refreshView
     * calls this, the flag is read again on every refresh.
     */
    private fun renderHeader(view: View) {
        val isVisualSearchEnabled = remoteConfigValues.isVisualSearchEnabled
        view.setLoadingEnabled(isVisualSearchEnabled)
    }

    /**
     * Only attachView calls this, so the store-finder flag is read once per attach and not on
     * refresh.
     */
    private fun renderFooter(view: View) {
        val isStoreFinderEnabled = remoteConfigValues.isStoreFinderEnabled
        view.setRefreshEnabled(isStoreFinderEnabled)
    }

    /**
     * Sends one page view named "more" for each attach.
     */
    private fun trackMoreScreen() {
        val pageViewModel = PageViewAnalyticsModel()
        pageViewModel.pageName = "more"
        analyticsManager.trackPageView(pageViewModel)
    }

    /**
     * On each refresh event, reloads settings from the manager, remaps them into settingsModel,
     * re-renders the view state and asks the store finder view to refresh.
     */
    private fun bindRefreshEvent(view: View) {
        addDisposable(view.refreshEvents()
            .subscribeOn(mainScheduler)
            .doOnNext {
                val userSettings = userSettingsManager.get()
                applyUserSettings(userSettings, view)
                refreshView(view)
                view.refreshStoreFinderView()
            }
            .subscribe())
    }

    private fun bindLensSelected(view: View) {
        addDisposable(view.lensSelectedEvents()
            .subscribe {
                // 4 opens the lens section of the settings screen
                view.navigate("navigation://app/settings", 4)
            })
    }

    /**
     * observeOn(mainScheduler) moves the handler to the main scheduler before it touches the view,
     * whichever thread emits the event.
     */
    private fun bindStopLoading(view: View) {
        addDisposable(view.stopLoadingEvents()
            .observeOn(mainScheduler)
            .doOnNext {
                view.hideGenericError()
                view.renderLoading(false)
            }
            .subscribe())
    }

    private fun bindDeliveryCountry(view: View) {
        addDisposable(view.deliveryCountryEvents()
            .subscribe {
                // 1 opens the delivery country section of the settings screen
                view.navigate("navigation://app/settings", 1)
            })
    }

    private fun bindNotificationSelected(view: View) {
        addDisposable(view.notificationSelectedEvents()
            .subscribe {
                // 3 opens the notifications section of the settings screen
                view.navigate("navigation://app/settings", 3)
            })
    }

    /**
     * Applies the chosen gender to the stored settings, clears the last selected explore tab, then
     * persists and re-renders through saveUserSettings.
     */
    private fun bindGenderSelected(view: View) {
        addDisposable(view.genderSelectedEvents()
            .doOnNext { gender ->
                val userSettings = userSettingsManager.get()
                userSettings.gender = gender
                // Cleared on the settings store's user context whenever the gender changes, before
                // the save runs.
                settingsRepository.userContext.lastSelectedExploreTab = null
                saveUserSettings(userSettings, view)
            }
            .subscribe())
    }

    /**
     * Marks the distance as set by the user and stores the value. The store finder view is
     * refreshed only after saveUserSettings, so it runs after the save and re-render.
     */
    private fun bindStoreDistance(view: View) {
        addDisposable(view.storeDistanceEvents()
            .subscribeOn(mainScheduler)
            .doOnNext { storeDistance ->
                val userSettings = userSettingsManager.get()
                userSettings.isStoreDistanceSetByUser = true
                userSettings.storeDistance = storeDistance
                saveUserSettings(userSettings, view)
                view.refreshStoreFinderView()
            }
            .subscribe())
    }

    /**
     * Merges the six item streams into one, debounces them on ioScheduler and handles the result
     * on mainScheduler. Rapid taps therefore collapse to a single action. Login state is checked
     * when each debounced item arrives.
     */
    private fun bindWebViewItems(view: View) {
        addDisposable(mergeAll(
                view.ordersEvents(),
                view.personalDetailsEvents(),
                view.contactPrefsEvents(),
                view.collectionPointsEvents(),
                view.paymentCardsEvents(),
                view.addressesEvents()
            ).debounceWithScheduler(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { webViewItem ->
                if (isUserLoggedIn) {
                    openWebView(webViewItem)
                } else {
                    // A logged-out user goes to the login flow that redirects to the same item.
                    // For example, ORDERS leads to loginAndRedirectToNewOrders instead of
                    // showNewOrders.
                    when (webViewItem) {
                        WebViewItemType.ORDERS -> view.loginAndRedirectToNewOrders()
                        WebViewItemType.CONTACT_PREFS -> view.loginAndRedirectToContactPrefs()
                        WebViewItemType.COLLECTION_POINTS -> view.loginAndRedirectToCollectionPoints()
                        WebViewItemType.PAYMENT_CARDS -> view.loginAndRedirectToPaymentCards()
                        WebViewItemType.PERSONAL_DETAILS -> view.loginAndRedirectToPersonalDetails()
                        WebViewItemType.ADDRESSES -> view.loginAndRedirectToAddresses()
                        else -> Logger.e("MorePresenter", "Unsupported WebView type: $webViewItem")
                    }
                }
            })
    }

    /**
     * Shows progress, runs refreshIfNeeded on ioScheduler, then on mainScheduler hides progress
     * and shows the screen for the item. It uses the presenter's nullable view, so the callbacks
     * do nothing if that view is null when they run.
     */
    private fun openWebView(webViewItem: WebViewItemType) {
        view?.showProgress()
        // Refreshes an expired token off the main thread before the web view is opened
        addDisposable(Observable.create<Unit> { emitter ->
            refreshTokenManager.refreshIfNeeded()
            // Emits a single Unit and never completes. The success callback only needs that one
            // item. An exception from refreshIfNeeded inside Observable.create reaches the error
            // callback.
            emitter.onNext(Unit)
        }.subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe({
                view?.hideProgress()
                when (webViewItem) {
                    WebViewItemType.ORDERS -> view?.showNewOrders()
                    WebViewItemType.CONTACT_PREFS -> view?.showContactPrefs()
                    WebViewItemType.COLLECTION_POINTS -> view?.showCollectionPoints()
                    WebViewItemType.PAYMENT_CARDS -> view?.showPaymentCards()
                    WebViewItemType.PERSONAL_DETAILS -> view?.showPersonalDetails()
                    WebViewItemType.ADDRESSES -> view?.showAddresses()
                }
            }, {
                // On failure, progress is hidden before the error is shown, so the spinner does
                // not stay on screen.
                view?.hideProgress()
                view?.showGenericError()
            }))
    }

    /**
     * Saves, then calls sync and flush in that order, and re-reads with get() instead of reusing
     * the argument. The view and settingsModel then reflect what the manager holds after
     * persisting.
     */
    private fun saveUserSettings(userSettings: UserSettings, view: View) {
        userSettingsManager.apply {
            save(userSettings)
            sync()
            flush()
            applyUserSettings(get(), view)
        }
    }

    /**
     * Passes the route, the returns URL, the emitted result code and the request headers to
     * navigate, in that order. The URL and headers are built from settingsModel when the event
     * fires.
     */
    private fun bindReturnsRefunds(view: View) {
        addDisposable(view.returnsRefundsSelectedEvents().subscribe { resultCode ->
            view.navigate(
                "navigation://app/home/tab_host/4/returns",
                returnsRefundsUrl,
                resultCode,
                requestHeaders
            )
        })
    }

    /**
     * Same argument order as returns and refunds, using the contact-us URL and route.
     */
    private fun bindContactUs(view: View) {
        addDisposable(view.contactUsSelectedEvents().subscribe { resultCode ->
            view.navigate(
                "navigation://app/home/tab_host/4/contactus",
                contactUsUrl,
                resultCode,
                requestHeaders
            )
        })
    }

    /**
     * Same argument order, using the terms and conditions URL and route.
     */
    private fun bindTermsAndConditions(view: View) {
        addDisposable(view.termsAndConditionsSelectedEvents().subscribe { resultCode ->
            view.navigate(
                "navigation://app/home/tab_host/4/terms",
                termsAndConditionsUrl,
                resultCode,
                requestHeaders
            )
        })
    }

    /**
     * Same argument order, using the privacy policy URL and route.
     */
    private fun bindPrivacyPolicy(view: View) {
        addDisposable(view.privacyPolicySelectedEvents().subscribe { resultCode ->
            view.navigate(
                "navigation://app/home/tab_host/4/privacypolicy",
                privacyPolicyUrl,
                resultCode,
                requestHeaders
            )
        })
    }

    /**
     * Passes the emitted event object itself in the third position, where the other routes pass an
     * Int result code. The URL is built from the website alone.
     */
    private fun bindCancelOrder(view: View) {
        addDisposable(view.canICancelEvents().subscribe { event ->
            view.navigate(
                "navigation://app/home/tab_host/4/cancelmyorder",
                cancelOrderUrl,
                event,
                requestHeaders
            )
        })
    }

    /**
     * Same shape as the cancel-order binding: the event object is forwarded and the URL is built
     * from the website only.
     */
    private fun bindWhereIsMyOrder(view: View) {
        addDisposable(view.whereIsMyOrderEvents().subscribe { event ->
            view.navigate(
                "navigation://app/home/tab_host/4/whereismyorder",
                whereIsMyOrderUrl,
                event,
                requestHeaders
            )
        })
    }

    /**
     * Each sign-out tap starts its own sign-out call. There is no debounce on this stream.
     */
    private fun bindSignOut(view: View) {
        addDisposable(view.signOutSelectedEvents().subscribe {
            signOut(view)
        })
    }

    private fun bindSignIn(view: View) {
        addDisposable(view.signInSelectedEvents().subscribe { view.launchLoginView() })
    }

    private fun bindJoin(view: View) {
        addDisposable(view.joinSelectedEvents().subscribe { view.launchRegistration() })
    }

    /**
     * Queries the token repository on every access, so each check sees the current login state.
     */
    private val isUserLoggedIn: Boolean
        get() = authenticationTokenRepository.isLoggedIn()

    /**
     * Logged in shows sign-out without touching sign-in. Logged out hides sign-out and shows
     * sign-in.
     */
    private fun refreshAccountButtons(view: View) {
        if (isUserLoggedIn) {
            view.showSignOut()
        } else {
            view.hideSignOut()
            view.showSignIn()
        }
    }

    private fun signOut(view: View) {
        // The idling resource is raised before the network call and reset in both the success
        // and error callbacks.
        networkIdlingResource.increment()
        // The success path swaps the account buttons and notifies push notifications and
        // analytics. The error path only shows the generic error, so the buttons stay as they
        // were.
        addDisposable(authenticationService.signOut()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                view.hideSignOut()
                view.showSignIn()
                pushNotificationsManager.onSignOut()
                analyticsManager.trackSignOut()
                networkIdlingResource.reset()
            }, {
                view.showGenericError()
                networkIdlingResource.reset()
            }))
    }

    /**
     * Resets the header flag, stops loading, clears the error and registration panel, then updates
     * the account buttons for the current login state.
     */
    private fun refreshView(view: View) {
        renderHeader(view)
        view.renderLoading(false)
        view.hideGenericError()
        view.hideRegistrationPanel()
        refreshAccountButtons(view)
    }

    /**
     * Uses only the website. The getters below also need the language code and country ISO code,
     * and all of them throw if any of those values is null.
     */
    private val whereIsMyOrderUrl: String
        get() = webViewUtils.getWhereIsMyOrderUrl(settingsModel!!.website!!)

    private val cancelOrderUrl: String
        get() = webViewUtils.getCanICancelMyOrderUrl(settingsModel!!.website!!)

    private val privacyPolicyUrl: String
        get() = webViewUtils.buildPrivacyPolicyUrl(
            settingsModel!!.website!!,
            settingsModel!!.language!!.code,
            settingsModel!!.countryIsoCode!!
        )

    private val contactUsUrl: String
        get() = webViewUtils.buildContactUsUrl(
            settingsModel!!.website!!,
            settingsModel!!.language!!.code,
            settingsModel!!.countryIsoCode!!
        )

    private val returnsRefundsUrl: String
        get() = webViewUtils.buildReturnsUrl(
            settingsModel!!.website!!,
            settingsModel!!.language!!.code,
            settingsModel!!.countryIsoCode!!
        )

    private val termsAndConditionsUrl: String
        get() = webViewUtils.buildTermsAndConditionsUrl(
            settingsModel!!.website!!,
            settingsModel!!.language!!.code,
            settingsModel!!.countryIsoCode!!
        )

    /**
     * Headers are built from the language code and country code only. They are rebuilt on each
     * access, so they follow the latest settingsModel.
     */
    private val requestHeaders: HashMap<String, String>
        get() = webViewUtils.buildHeaders(settingsModel!!.language!!.code,
            settingsModel!!.countryIsoCode!!)

    /**
     * Sets the locale from the raw settings before mapping, and throws if the language is null. It
     * then replaces settingsModel and pushes the result to the view.
     */
    private fun applyUserSettings(userSettings: UserSettings, view: View) {
        localeHolder.setLocale(userSettings.language!!.locale)
        settingsModel = modelMapper.map(userSettings)
        // If the mapper produced null, the view update is skipped, and settingsModel is left null
        // for the URL getters.
        view.showUserSettings(settingsModel ?: return)
    }

    /**
     * Returns the label resource for MALE or FEMALE. Any other Gender value throws
     * UnsupportedOperationException.
     */
    fun getGenderLabelRes(gender: Gender): Int =
        when (gender) {
            Gender.MALE -> R.string.settings_list_mens
            Gender.FEMALE -> R.string.settings_list_womens
            else -> throw UnsupportedOperationException()
        }

    /**
     * Returns the background resource with the same mapping: MALE and FEMALE resolve to a
     * drawable, and any other value throws UnsupportedOperationException.
     */
    fun getGenderBackgroundRes(gender: Gender): Int =
        when (gender) {
            Gender.MALE -> R.drawable.background_mens_a
            Gender.FEMALE -> R.drawable.background_womens_a
            else -> throw UnsupportedOperationException()
        }
}
