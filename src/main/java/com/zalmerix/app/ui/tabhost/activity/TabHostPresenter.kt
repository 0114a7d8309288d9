/*
 * Turns the tab host screen's event streams into navigation commands, analytics calls and
 * refreshes on the same view. attachView subscribes to six view streams and to the push
 * notification deep link stream. Every subscription is registered through addDisposable. The only
 * mutable state is navigationState. observeActivityResults sets it, and observeResumeFragments
 * reads it and resets it. A deferred My Stuff web view therefore opens only when an activity
 * result arrives before the next resume event.
 */
package com.zalmerix.app.ui.tabhost.activity

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.deeplink.AccountLink
import com.zalmerix.app.ui.deeplink.BagLink
import com.zalmerix.app.ui.deeplink.BarcodeScannerLink
import com.zalmerix.app.ui.deeplink.CategoryLink
import com.zalmerix.app.ui.deeplink.ContentHubLink
import com.zalmerix.app.ui.deeplink.DeepLink
import com.zalmerix.app.ui.deeplink.ExploreLink
import com.zalmerix.app.ui.deeplink.ExternalWebLink
import com.zalmerix.app.ui.deeplink.HomeLink
import com.zalmerix.app.ui.deeplink.LinkResolver
import com.zalmerix.app.ui.deeplink.LoginLink
import com.zalmerix.app.ui.deeplink.NotificationsLink
import com.zalmerix.app.ui.deeplink.OrdersLink
import com.zalmerix.app.ui.deeplink.ProductDetailLink
import com.zalmerix.app.ui.deeplink.SavedItemsLink
import com.zalmerix.app.ui.deeplink.StoreFinderLink
import com.zalmerix.app.ui.deeplink.VisualSearchLink
import com.zalmerix.logging.Logger
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import io.reactivex.Observable

/**
 * The resolver, authentication repository, settings manager and remote config are queried when
 * each event arrives, not at construction. Their values can therefore change between events.
 */
class TabHostPresenter(val appReviewsManager: AppReviewsManager,
                       val userSettingsManager: UserSettingsManager,
                       val deeplinkingParser: LinkResolver,
                       private val remoteConfigValues: RemoteConfig,
                       val authenticationRepository: AuthenticationTokenRepository,
                       private val analyticsManager: AnalyticsManager,
                       private val pushNotificationsManager: PushNotificationsManager) :
    BasePresenter<TabHostPresenter.TabHostView>() {

    /**
     * Holds the account section whose web view is still to be opened, with IDLE meaning none. If a
     * second matching result arrives before a resume event, it overwrites the first, and only the
     * later section opens.
     */
    var navigationState = AccountSection.IDLE

    /**
     * Inverts the remote flag, so this returns true exactly when the split bag and saved items tab
     * flag is false.
     */
    fun isMergedBagSavedItemsEnabled(): Boolean = !remoteConfigValues.isSplitTabBagSaveditemsEnabled

    /**
     * The first six methods are event sources that the presenter subscribes to in attachView. The
     * rest are commands the presenter calls in response to those events.
     */
    interface TabHostView : BasePresenter.PresenterView {
        fun tabHostSelections(): Observable<TabHostFragmentData>
        fun deeplinkEvaluations(): Observable<Pair<String, String>>
        fun onboardingEvaluations(): Observable<Unit>
        fun deeplinkNavigations(): Observable<DeepLink>
        fun activityResults(): Observable<Int>
        fun resumeFragmentEvents(): Observable<Unit>

        //region view actions
        fun displayAppReviews(appReviewsManager: AppReviewsManager)
        fun openOrdersLink(link: OrdersLink, loggedIn: Boolean)
        fun openPlpFragment(link: CategoryLink)
        fun openPdp(link: ProductDetailLink)
        fun openHome(link: HomeLink)
        fun openDeeplink(link: DeepLink)
        fun openContentHub(link: ContentHubLink)
        fun showFragment(fragmentData: TabHostFragmentData)
        fun launchExternalBrowser(url: String)
        fun launchActivityForDeeplink(deepLinkUrl: String, deepLinkReferrer: String)
        fun openBag(campaignName: String)
        fun openSavedItems(campaignName: String)
        fun refreshBagWithPromocode()
        fun refreshHomeView()
        fun refreshBag()
        fun showReviewBagDialog()
        fun launchOnboarding()
        fun handleDeeplinkNavigation()
        fun openTabFromIntent()
        fun openExploreTab()
        fun openSettingsNotificationsDeeplink()
        fun openStoreFinderDeeplink()
        fun openBarcodeScannerDeeplink()
        fun openVisualSearchDeeplink()
        fun openSettingsLoginDeeplink()
        fun openSettings()

        //MyStuff tab
        fun launchMyOrdersWebView()
        fun launchMyPersonalDetailsWebView()
        fun launchMyContactsWebView()
        fun launchMyAddressesWebView()
        fun launchMyCollectionPointsWebView()
        fun launchMyPaymentCardsWebView()
        //endregion
    }

    /**
     * The base attach runs first, then the six subscriptions are made in the listed order.
     * Attaching again creates a fresh set of subscriptions for the given view.
     */
    override fun attachView(view: TabHostView) {
        super.attachView(view)

        observeDeeplinkNavigation(view)
        observeTabHostSelection(view)
        observeOnboarding(view)
        observeDeeplinkEvaluation(view)
        observeActivityResults(view)
        observeResumeFragments(view)
    }

    private fun observeResumeFragments(view: TabHostPresenter.TabHostView){
        addDisposable(view.resumeFragmentEvents()
            .subscribe {
                // Only the listed sections trigger a web view. IDLE and anything else leave the
                // view untouched.
                when(navigationState) {
                    AccountSection.IDLE -> {}
                    AccountSection.PAYMENT_CARDS -> view.launchMyPaymentCardsWebView()
                    AccountSection.COLLECTION_POINTS -> view.launchMyCollectionPointsWebView()
                    AccountSection.ADDRESSES -> view.launchMyAddressesWebView()
                    AccountSection.CONTACT_PREFS -> view.launchMyContactsWebView()
                    AccountSection.ORDERS -> view.launchMyOrdersWebView()
                    AccountSection.PERSONAL_DETAILS -> view.launchMyPersonalDetailsWebView()
                }
                // The reset runs on every resume event, so a pending section opens once. For
                // example, result 55179 sets ORDERS, the next resume opens the orders web view and
                // returns to IDLE, and a later resume does nothing.
                navigationState = AccountSection.IDLE
            }
        )
    }

    private fun observeActivityResults(view: TabHostPresenter.TabHostView){
        // Codes not listed below are ignored and leave navigationState unchanged. Refresh codes
        // act immediately, while the login codes only record a section for the next resume event.
        addDisposable(view.activityResults()
            .subscribe { when(it){
                    // promo code, location permission, bag settings and secure checkout login results
                    14984 -> view.refreshBagWithPromocode()
                    8533 -> view.refreshHomeView()
                    345 -> view.refreshBag()
                    346 -> view.showReviewBagDialog()

                    // login results that continue to a My Stuff web view on resume
                    55179 -> navigationState = AccountSection.ORDERS
                    27236 -> navigationState = AccountSection.PERSONAL_DETAILS
                    11181 -> navigationState = AccountSection.CONTACT_PREFS
                    22582 -> navigationState = AccountSection.ADDRESSES
                    16282 -> navigationState = AccountSection.COLLECTION_POINTS
                    16582 -> navigationState = AccountSection.PAYMENT_CARDS
                }
            }

        )
    }

    /**
     * Each DeepLink subtype maps to one view command, and unmatched subtypes fall back to the home
     * tab. The error handler also shows home, but after an error the stream ends and this
     * subscription delivers no further links.
     */
    private fun observeDeeplinkNavigation(view: TabHostView) {
        addDisposable(view.deeplinkNavigations().subscribe(
                {
                    it.let {
                        // For OrdersLink and LoginLink, the login state is read when the link
                        // arrives. For a LoginLink, a logged-in user is sent to the home tab
                        // instead of the login settings.
                        when (it) {
                            is BagLink -> view.openBag(it.campaignName)
                            is SavedItemsLink -> view.openSavedItems(it.campaignName)
                            is HomeLink -> view.openHome(it)
                            is ExploreLink -> view.openExploreTab()
                            is StoreFinderLink -> view.openStoreFinderDeeplink()
                            is BarcodeScannerLink -> view.openBarcodeScannerDeeplink()
                            is VisualSearchLink -> view.openVisualSearchDeeplink()
                            is OrdersLink -> view.openOrdersLink(it, authenticationRepository.isLoggedIn())
                            is LoginLink -> if (authenticationRepository.isLoggedIn()) view.showFragment(TabHostFragmentData(NavigationItem.HOME)) else view.openSettingsLoginDeeplink()
                            is NotificationsLink -> view.openSettingsNotificationsDeeplink()
                            is AccountLink -> view.openSettings()
                            is ExternalWebLink -> view.launchExternalBrowser(it.url)
                            is CategoryLink -> {
                                // The home tab is selected before the link is opened.
                                // ProductDetailLink and ContentHubLink follow the same order.
                                view.showFragment(TabHostFragmentData(NavigationItem.HOME))
                                view.openPlpFragment(it)
                            }
                            is ProductDetailLink -> {
                                view.showFragment(TabHostFragmentData(NavigationItem.HOME))
                                view.openPdp(it)
                            }
                            is ContentHubLink -> {
                                view.showFragment(TabHostFragmentData(NavigationItem.HOME))
                                view.openContentHub(it)
                            }
                            else -> view.showFragment(TabHostFragmentData(NavigationItem.HOME))
                        }
                    }
                },
                { view.showFragment(TabHostFragmentData(NavigationItem.HOME)) }
        ))
    }

    /**
     * Handles two sources: intent pairs from the view, resolved here, and push notification pairs,
     * which relaunch the activity.
     */
    private fun observeDeeplinkEvaluation(view: TabHostPresenter.TabHostView) {
        Logger.logInfo("TabHostPresenter", "Subscribing to deep link navigation")
        addDisposable(view.deeplinkEvaluations()
            .subscribe { pair ->
                deeplinkingParser.resolve(pair.first, pair.second).let {
                    // The resolver is called even when the first string is empty. In that case the
                    // tab from the intent opens regardless of the result, so ("", x) never reaches
                    // openDeeplink.
                    if (pair.first.isEmpty() || it == null) {
                        view.openTabFromIntent()
                    } else {
                        view.openDeeplink(it)
                    }
                }
            })

        // If observeDeepLinks returns null, no push subscription is added. Each emitted pair is
        // passed through unchanged as the deep link URL and referrer.
        pushNotificationsManager.observeDeepLinks()?.let {
            addDisposable(it.subscribe {
                // Relaunch the activity with the deep link so the regular deep link navigation handles it
                view.launchActivityForDeeplink(it.first, it.second)
            })
        }
    }

    private fun observeOnboarding(view: TabHostPresenter.TabHostView) {
        // The settings are read again on each event. Deep link navigation is handled only after
        // onboarding is marked done; until then, onboarding is launched instead.
        addDisposable(view.onboardingEvaluations().subscribe {
            if (!userSettingsManager.get().isOnBoardingDone) {
                view.launchOnboarding()
            } else {
                view.handleDeeplinkNavigation()
            }
        })
    }

    private fun observeTabHostSelection(view: TabHostView) {
        addDisposable(view.tabHostSelections().subscribe { fragmentData ->
            if (wasClickedByUser(fragmentData.data)) {
                // Analytics receives the fragment data as sent, before the saved-items rewrite
                // below. A user click on BAG whose data carries the merge key is therefore still
                // tracked as BAG.
                trackBottomNavClick(fragmentData)
            }
            view.showFragment(checkIfNavigateToSavedItems(fragmentData))
            // The review prompt is hidden before it is displayed. Once hidden, later selections
            // skip the prompt until isDisplayAppReviews becomes true again.
            if (appReviewsManager.isDisplayAppReviews()) {
                appReviewsManager.hideAppReviews()
                view.displayAppReviews(appReviewsManager)
            }
        })
    }

    private fun wasClickedByUser(map: Map<String, String>): Boolean{
        // Counts as a user click unless the marker value is present. For example, {} gives true,
        // {"user_click": "x"} gives true, and {"user_click": "is_not_user_click"} gives false.
        return !map.containsKey("user_click") || map["user_click"] != "is_not_user_click"
    }

    private fun checkIfNavigateToSavedItems(fragmentData: TabHostFragmentData): TabHostFragmentData {
        // Any map containing the merge key, whatever its value, switches the item to
        // MERGED_BAG_SAVED_ITEMS and keeps the same data map. Without the key, the original object
        // is returned unchanged.
        return if (fragmentData.data.isNotEmpty() && fragmentData.data.containsKey("merge_bag_saved_items_navigation")) {
            TabHostFragmentData(NavigationItem.MERGED_BAG_SAVED_ITEMS, fragmentData.data)
        } else {
            fragmentData
        }
    }

    private fun trackBottomNavClick(fragmentData: TabHostFragmentData) {
        val tabHostFragmentType = fragmentData.navigationItem
        // The icon flag is read on every click. Only the home, explore and merged bag events
        // receive it; bag and saved items events are tracked without it.
        val newBottomNavIcons = remoteConfigValues.isBottomNavNewIconsEnabled

        // Navigation items not listed below are not tracked.
        when(tabHostFragmentType) {
            NavigationItem.HOME -> analyticsManager.trackHomeNavigation(newIcon = newBottomNavIcons)
            NavigationItem.EXPLORE -> analyticsManager.trackExploreNavigation(newIcon = newBottomNavIcons)
            NavigationItem.MERGED_BAG, NavigationItem.MERGED_BAG_SAVED_ITEMS -> analyticsManager.trackMergedBagNavigation(newIcon = newBottomNavIcons)
            NavigationItem.BAG -> analyticsManager.trackBagNavigation()
            NavigationItem.SAVED_ITEMS -> analyticsManager.trackSavedItemsNavigation()
            else -> {}
        }
    }

    companion object {

    }

}
