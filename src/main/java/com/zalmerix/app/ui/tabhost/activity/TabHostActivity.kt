/*
 * Hosts the bottom-navigation tabs and turns incoming intents, deep links and activity results
 * into fragment changes or other screens. User and system events (tab taps, deep link data,
 * onboarding checks, OK activity results, fragment resumes) go into PublishSubjects that the
 * TabHostView accessors hand to the presenter. The presenter, attached in onCreate and detached in
 * onDestroy, calls back into the open*, launch*, show* and refresh* methods here. Those methods
 * swap fragments through FragmentNavigator under string tags that back and up handling look up
 * again later. The last bag state lives in a field that round-trips through the saved instance
 * bundle, and the companion object builds the intents that start or re-enter this activity.
 */
package com.zalmerix.app.ui.tabhost.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.components.VisualSearchManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.dialog.AppReviewDialog
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.FragmentNavigator
import com.zalmerix.app.ui.component.WebViewFragmentFactory
import com.zalmerix.app.ui.component.WebViewFragment as AuthWebViewFragment
import com.zalmerix.app.ui.webview.WebViewConfig
import com.zalmerix.app.ui.deeplink.CategoryLink
import com.zalmerix.app.ui.deeplink.ContentHubLink
import com.zalmerix.app.ui.deeplink.DeepLink
import com.zalmerix.app.ui.deeplink.HomeLink
import com.zalmerix.app.ui.deeplink.OrdersLink
import com.zalmerix.app.ui.deeplink.ProductDetailLink
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.onboarding.OnBoardingActivity
import com.zalmerix.app.ui.productdetail.ProductDetailActivity
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity
import com.zalmerix.app.ui.storefinder.SearchStoreFinderActivity
import com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView
import com.zalmerix.app.ui.tabhost.bag.BagFragment
import com.zalmerix.app.ui.tabhost.bag.BagStates.BagState
import com.zalmerix.app.ui.tabhost.bag.BagView
import com.zalmerix.app.ui.tabhost.mergedbag.MergedBagFragment
import com.zalmerix.app.ui.tabhost.mergedbag.MergedBagTab
import com.zalmerix.app.ui.tabhost.more.MoreFragment
import com.zalmerix.app.ui.tabhost.newhomepage.HomepageFragment
import com.zalmerix.app.ui.tabhost.productlist.ProductListFragment
import com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment
import com.zalmerix.app.ui.visualsearch.VisualSearchProducts
import com.zalmerix.app.ui.webview2.WebViewFragment
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation
import com.tigerspike.newlook.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_tab_host.*
import java.util.HashMap
import javax.inject.Inject

/**
 * Acts both as the presenter's view and as the merged bag's listener, so the bag screen can show
 * or hide the bottom navigation.
 */
class TabHostActivity : BaseActivity(), MergedBagListener, TabHostPresenter.TabHostView {

    /**
     * Filled by the injection in onCreate, so nothing that touches the presenter may run before
     * that call.
     */
    @Inject
    lateinit var presenter: TabHostPresenter

    @Inject
    lateinit var visualSearchManager: VisualSearchManager

    @Inject
    lateinit var authWebViewFactory: WebViewFragmentFactory

    /**
     * Bag state written to the instance bundle and replayed on recreation; null means nothing to
     * replay.
     */
    private var bagState: BagState? = null
    private var currentTag: String = ""
    /**
     * Disposed in onDestroy; a disposed CompositeDisposable also disposes anything added to it
     * afterwards.
     */
    private var disposables = CompositeDisposable()

    /**
     * Receives one TabHostFragmentData per bottom navigation selection, carrying the chosen tab
     * and the navigation view's data.
     */
    val tabHostDataSubject = PublishSubject.create<TabHostFragmentData>()
    val onboardingEvaluationSubject = PublishSubject.create<Unit>()
    /**
     * Missing values are sent as empty strings, never null.
     */
    private val deepLinkSubject = PublishSubject.create<Pair<String, String>>() // url, referrer
    /**
     * Emitted from openDeeplink only after a post onto bottomNavigation's message queue.
     */
    val deepLinkNavigationSubject = PublishSubject.create<DeepLink>()
    /**
     * Carries only the request codes of RESULT_OK results that are not consumed as find-in-store
     * tab selections.
     */
    private val activityResultSubject = PublishSubject.create<Int>()
    /**
     * Fires once per onResumeFragments call.
     */
    private val resumeFragmentSubject = PublishSubject.create<Unit>()

    /**
     * Each accessor returns the same subject instance every time. A PublishSubject replays
     * nothing, so an event emitted before anything subscribes is dropped.
     */
    override fun tabHostSelections(): PublishSubject<TabHostFragmentData> {
        return tabHostDataSubject
    }

    override fun deeplinkEvaluations(): PublishSubject<Pair<String, String>> {
        return deepLinkSubject
    }

    override fun onboardingEvaluations(): PublishSubject<Unit> {
        return onboardingEvaluationSubject
    }

    override fun deeplinkNavigations(): PublishSubject<DeepLink> {
        return deepLinkNavigationSubject
    }

    override fun activityResults(): PublishSubject<Int> {
        return activityResultSubject
    }

    override fun resumeFragmentEvents(): PublishSubject<Unit> {
        return resumeFragmentSubject
    }

    /**
     * Which tag is searched depends on the merged bag flag, and must match the tags used in
     * openBag. The safe cast yields null when no fragment has that tag or it is not a BagView, so
     * callers using ?.let do nothing then.
     */
    private fun bagFragment(): BagView? {
        val fragment: Fragment?
        if (presenter.isMergedBagSavedItemsEnabled()) {
            fragment = supportFragmentManager.findFragmentByTag("MAIN_MERGED_BAG_FRAGMENT")
        } else {
            fragment = supportFragmentManager.findFragmentByTag("MAIN_BAG_FRAGMENT")
        }
        return fragment as? BagView
    }

    /**
     * Order matters: injection comes before presenter use, setContentView before bottomNavigation
     * is touched, and attachView before any subject emits below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.tabHostComponent(TabHostComponent.Module(this)).inject(this)
        AccessibilityUtils.setupForAccessibility(supportFragmentManager, this)
        setContentView(R.layout.activity_tab_host)
        presenter.attachView(this)

        // Maps the tapped menu id to a NavigationItem; returning true lets the view mark the item
        // as selected.
        bottomNavigation.setOnNavigationItemSelectedListener { icon ->
            val tab = NavigationItem.fromActionId(icon.itemId)
            tabHostDataSubject.onNext(TabHostFragmentData(tab, bottomNavigation.getData()))
            return@setOnNavigationItemSelectedListener true
        }

        // The elvis runs only when there is no saved state: the let block always yields Unit, even
        // when the key is absent. So a recreation, such as a rotation, never re-runs the launch
        // intent handling.
        savedInstanceState?.let {
            if (savedInstanceState.containsKey(BAG_FRAGMENT_STATE_KEY)) {
                Logger.info(TAG, "Restoring saved instance state with bag information")
                // The nullable cast accepts a stored null. onSaveInstanceState writes the key even
                // when bagState is null, so containsKey can be true here while the value is null,
                // and refreshBag then does nothing.
                bagState = savedInstanceState.getSerializable(BAG_FRAGMENT_STATE_KEY) as BagState?
                refreshBag(bagState)
            }
        } ?: handleLaunchIntent()

        // Runs on recreation too, because the activity keeps the same intent and the extra is
        // still present.
        handleVisualSearchIntent()
    }

    /**
     * Checks run in order: the WasLoggedIn extra, then visual search data, then deep link
     * evaluation, so only one path runs per intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent (logout check, deep link,
        // selectTab) see the new one.
        setIntent(intent)
        // hasExtra is true even when the stored flag is false; handleSilentLogout checks the
        // boolean itself.
        if (intent?.hasExtra("WasLoggedIn") == true) {
            handleSilentLogout()
        } else if (intent?.hasExtra("VisualSearchData") == true) {
            handleVisualSearchIntent()
        } else {
            handleDeeplinkNavigation()
        }
    }

    override fun onResume() {
        super.onResume()
        recreateIfLocaleChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter before the subscriptions held here are disposed.
        presenter.detachView()
        disposables.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the key even when bagState is null; see the restore branch in onCreate.
        outState.putSerializable(BAG_FRAGMENT_STATE_KEY, bagState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            // A find-in-store result without the SelectedTab extra falls through to the else
            // branch and is forwarded like any other request code.
            if (requestCode == ProductDetailActivity.FIND_IN_STORE_REQUEST_CODE && data != null && data.hasExtra("SelectedTab")) {
                // Handler() binds to the current thread's looper, so the tab switch runs after
                // this callback returns.
                Handler().post {
                    val tabFromArgument = data.getStringExtra("SelectedTab")
                    tabFromArgument?.let {
                        selectTab(it)
                    }
                }
            } else {
                activityResultSubject.onNext(requestCode)
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        resumeFragmentSubject.onNext(Unit)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the store finder banner's expanded view receives this request code's result, and
        // only when that view is present and its parent is a StoreFinderBannerView.
        if (requestCode == 980) {
            val expandedView = findViewById<View>(R.id.store_finder_banner_expanded)
            if (expandedView != null && expandedView.parent is StoreFinderBannerView) {
                (expandedView.parent as StoreFinderBannerView).forwardPermissionResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onBackPressed() {
        // Web view fragments get the chance to handle back navigation before the back stack is popped
        val fm = supportFragmentManager
        // All three lookups are by tag; the _FINISH tag is set only by openOrdersLink.
        val activityFragment: Fragment? = fm.findFragmentByTag("NOT_MAIN_WEB_VIEW_FRAGMENT")
        val authWebViewFragment: Fragment? = fm.findFragmentByTag("NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
        val popWebViewFragment: Fragment? = fm.findFragmentByTag("NOT_MAIN_AUTH_WEBVIEW_FRAGMENT_FINISH")
        var handled = false

        if (activityFragment != null) {
            handled = (activityFragment as WebViewFragment).goBack()
        }
        if (authWebViewFragment != null) {
            handled = (authWebViewFragment as AuthWebViewFragment).handleBackPress()
        }
        // A fragment under the _FINISH tag makes back close the whole activity.
        if (popWebViewFragment != null) {
            finish()
        }
        // When no web view consumed the press and popBackStackIfNotMain reports no pop, the
        // activity finishes.
        if (!handled && !FragmentNavigator.popBackStackIfNotMain(fm)) {
            finish()
        }
    }

    /**
     * Only the up (home) button gets per-fragment handling; every other item goes straight to the
     * shared fallback at the end.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false

        val fm = supportFragmentManager
        val fragment = fm.findFragmentById(R.id.fragment_container)

        if (item.itemId == android.R.id.home && fragment != null) {
            // Returns false right away for recent search, skipping the back stack pop below.
            if (fragment is RecentSearchFragment) {
                return false
            } else if (fragment is WebViewFragment) {
                if (fragment.goBack()) {
                    return true
                }
            } else if (fragment is AuthWebViewFragment) {
                if (fm.findFragmentByTag("NOT_MAIN_AUTH_WEBVIEW_FRAGMENT_FINISH") != null) {
                    finish()
                } else if (fragment.handleBackPress()) {
                    return true
                }
            } else if (fragment is ProductListFragment) {
                // For a product list, the fragment tagged NOT_MAIN_PLP_FRAGMENT is removed, and
                // then the fallback below still runs.
                val plpFragment = fm.findFragmentByTag("NOT_MAIN_PLP_FRAGMENT")
                plpFragment?.let {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
            } else if (fm.findFragmentByTag("NOT_MAIN_PLP_FRAGMENT") != null) {
                if (FragmentNavigator.popBackStackIfNotMain(fm)) {
                    return true
                }
            }
        }

        // Pops a non-main entry first; super is consulted only when nothing was popped, and the
        // item counts as handled if either one succeeds.
        if (!FragmentNavigator.popBackStackIfNotMain(fm) && !super.onOptionsItemSelected(item)) {
            handled = false
        } else {
            handled = true
        }
        return handled
    }

    /**
     * Each bag refresh does nothing when bagFragment finds no bag view.
     */
    override fun refreshBagWithPromocode() {
        bagFragment()?.let {
            it.showItems(BagState.REFRESH_BAG)
            it.showPromoCodeApplied()
        }
    }

    override fun refreshHomeView() {
        (supportFragmentManager.findFragmentByTag("MAIN_HOME_FRAGMENT") as HomepageFragment?)?.let {
            it.collapseStoreFinder()
        }
    }

    override fun refreshBag() {
        bagFragment()?.let {
            it.showItems(BagState.REFRESH_BAG)
        }
    }

    override fun showReviewBagDialog() {
        bagFragment()?.let {
            it.showMergeSuccess()
        }
    }

    override fun showFragment(tabHostFragmentData: TabHostFragmentData) {
        FragmentNavigator.showTabFragment(supportFragmentManager, tabHostFragmentData.navigationItem, tabHostFragmentData.data)
    }

    /**
     * Starts this activity again with the home tab and the deep link in the intent, using the
     * CLEAR_TOP flag set by launchWithDeepLink.
     */
    override fun launchActivityForDeeplink(deepLinkUrl: String, deepLinkReferrer: String) {
        val tabTag = FragmentNavigator.getTagForActionId(NavigationItem.HOME)
        launchWithDeepLink(this, tabTag, deepLinkUrl, deepLinkReferrer)
    }

    override fun displayAppReviews(appReviewsManager: AppReviewsManager) {
        // The dialog is created and shown 100 ms later on the current thread's looper, not inside
        // this call.
        Handler().postDelayed({
            AppReviewDialog.create(this, appReviewsManager).show()
        }, 100L)
    }

    override fun launchOnboarding() {
        // Finishing means back from onboarding does not return to the tabs.
        OnBoardingActivity.start(this)
        finish()
    }

    override fun launchExternalBrowser(url: String) {
        // The selector picks the default browser app for the URL's view intent. This activity then
        // finishes.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.selector = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        startActivity(intent)
        finish()
    }

    /**
     * Reads whatever intent is current, so onNewIntent must call setIntent before this runs.
     */
    override fun handleDeeplinkNavigation() {
        try {
            val deepLinkUrl = intent.getData()?.toString() ?: ""
            // The referrer is read with get and toString, so a Uri or a String extra both turn
            // into text.
            val referrer = intent.getExtras()?.let {
                if (it.containsKey(Intent.EXTRA_REFERRER)) {
                    it.get(Intent.EXTRA_REFERRER)!!.toString()
                } else {
                    ""
                }
            } ?: ""
            deepLinkSubject.onNext(Pair(deepLinkUrl, referrer))
        } catch (ex: Exception) {
            Logger.error(TAG, ex)
        }
    }

    override fun openDeeplink(link: DeepLink) {
        // Posting defers the emission until bottomNavigation's queue runs, after the current work
        // on the main thread.
        bottomNavigation.post({
            deepLinkNavigationSubject.onNext(link)
        })
    }

    override fun openTabFromIntent() {
        // With no tabIndex extra, the home tab is used. getStringExtra may still return null when
        // the key exists, and then no tab is selected.
        val tabFromArgument: String? = if (intent.hasExtra(TAB_INDEX_KEY)) {
            intent.getStringExtra(TAB_INDEX_KEY)
        } else {
            "MAIN_HOME_FRAGMENT"
        }
        tabFromArgument?.let {
            selectTab(it)
        }
    }

    /**
     * These tags must match the ones in bagFragment so that the refresh methods can reach the bag
     * shown here.
     */
    override fun openBag(campaignName: String) {
        if (presenter.isMergedBagSavedItemsEnabled()) {
            showFragment(MergedBagFragment.newInstance(MergedBagTab.BAG, campaignName), "MAIN_MERGED_BAG_FRAGMENT")
        } else {
            showFragment(BagFragment.newInstance(), "MAIN_BAG_FRAGMENT")
        }
    }

    override fun openHome(link: HomeLink) {
        showFragment(FragmentNavigator.createHomeFragment(link.campaignName), "MAIN_HOME_FRAGMENT")
    }

    fun openHomeTab() {
        selectTab("MAIN_HOME_FRAGMENT")
    }

    override fun openContentHub(link: ContentHubLink) {
        val headers: HashMap<String, String> = HashMap<String, String>()
        // This header goes with the content hub page's WebViewConfig.
        headers["X-NLK-User-Agent"] = "shopapp"
        showWebViewFragment(link.url,
                WebViewConfig(R.string.content_hub_title, true, headers, true, false, true), link.campaignName)
    }

    override fun openPdp(link: ProductDetailLink) {
        // Passes the currently selected tab so the product screen knows which tab it was opened
        // from.
        ProductDetailActivity.startForDeeplink(this, link, NavigationItem.fromActionId(bottomNavigation.selectedItemId))
    }

    override fun openPlpFragment(link: CategoryLink) {
        showFragment(ProductListFragment.newInstanceForCategoryLink(link), "NOT_MAIN_PLP_FRAGMENT")
    }

    override fun openSavedItems(campaignName: String) {
        if (presenter.isMergedBagSavedItemsEnabled()) {
            // This tag differs from MAIN_MERGED_BAG_FRAGMENT, so bagFragment and the refresh
            // methods do not reach this instance.
            showFragment(MergedBagFragment.newInstance(MergedBagTab.SAVED_ITEMS, campaignName, true), "MAIN_MERGED_BAG_FRAGMENTSAVED_ITEMS")
        } else {
            showFragment(SavedItemsFragment.newInstance(), "MAIN_SAVED_ITEMS")
        }
    }

    /**
     * The More screen always opens first. When logged in, the orders web view replaces it under
     * the _FINISH tag, so back or up from there finishes the activity.
     */
    override fun openOrdersLink(link: OrdersLink, loggedIn: Boolean) {
        openSettingsNotificationsDeeplink()
        if (loggedIn) {
            FragmentNavigator.replaceFragment(supportFragmentManager, authWebViewFactory.getMyOrders(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT_FINISH")
        }
    }

    override fun openExploreTab() {
        bottomNavigation.setCurrentItem(NavigationItem.EXPLORE)
    }

    override fun openSettingsNotificationsDeeplink() {
        FragmentNavigator.replaceFragment(supportFragmentManager, MoreFragment.newInstance(), "NOT_MAIN_MORE_FRAGMENT")
    }

    /**
     * Each of these deep links switches to the home tab first, then opens its screen on top.
     */
    override fun openStoreFinderDeeplink() {
        selectTab("MAIN_HOME_FRAGMENT")
        SearchStoreFinderActivity.start(this, FindAStoreNavigation.FIND_A_STORE_NO_LOC)
    }

    override fun openSettingsLoginDeeplink() {
        selectTab("MAIN_HOME_FRAGMENT")
        openSettingsNotificationsDeeplink()
        LoginActivity.launch(this)
    }

    override fun openSettings() {
        selectTab("MAIN_HOME_FRAGMENT")
        openSettingsNotificationsDeeplink()
        // The value 3 is passed to SettingsActivity as given.
        SettingsActivity.startSettings(this, 3)
    }

    override fun openBarcodeScannerDeeplink() {
        selectTab("MAIN_HOME_FRAGMENT")

        // After a 500 ms delay, hideVisualSearch runs, which calls launchPicker on the manager.
        Handler().postDelayed({ hideVisualSearch() }, 500L)
    }

    override fun openVisualSearchDeeplink() {
        selectTab("MAIN_HOME_FRAGMENT")

        // After a 500 ms delay, showVisualSearch runs, which calls launchUniversal on the manager.
        Handler().postDelayed({ showVisualSearch() }, 500L)
    }

    override fun launchMyAddressesWebView() {
        // All account web views share this tag, which onBackPressed uses to offer the press to
        // handleBackPress.
        showFragment(authWebViewFactory.getMyAddresses(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun launchMyCollectionPointsWebView() {
        showFragment(authWebViewFactory.getMyCollectionPoints(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun launchMyContactsWebView() {
        showFragment(authWebViewFactory.getMyContactPrefs(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun launchMyOrdersWebView() {
        showFragment(authWebViewFactory.getMyOrders(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun launchMyPaymentCardsWebView() {
        showFragment(authWebViewFactory.getMyPaymentCards(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    override fun launchMyPersonalDetailsWebView() {
        showFragment(authWebViewFactory.getMyPersonalDetails(), "NOT_MAIN_AUTH_WEBVIEW_FRAGMENT")
    }

    fun showVisualSearch() {
        visualSearchManager.launchUniversal(this)
    }

    fun hideVisualSearch() {
        visualSearchManager.launchPicker(this)
    }

    fun showWebViewFragment(webUrl: String, config: WebViewConfig, campaignName: String) {
        // onBackPressed looks up this tag and calls goBack on it.
        showFragment(FragmentNavigator.createListFragment(config, webUrl, campaignName), "NOT_MAIN_WEB_VIEW_FRAGMENT")
    }

    fun showProductDetail(productCode: String, category: String) {
        // The product code is wrapped as a ColourCode with no second value for the variant.
        ProductDetailActivity.startWithProductCodes(this, category, ProductVariant(ColourCode(productCode), null),
                NavigationItem.fromActionId(bottomNavigation.selectedItemId))
    }

    fun showSearchResults(searchTerm: String) {
        // Product lists from search, category links and visual search all share the
        // NOT_MAIN_PLP_FRAGMENT tag that up handling removes.
        showFragment(ProductListFragment.newInstanceForSearchTerm(searchTerm), "NOT_MAIN_PLP_FRAGMENT")
    }

    fun showCategoriesFragment(categoryLinkLabel: String, categoryNameLabel: String) {
        FragmentNavigator.addFragment(supportFragmentManager, FragmentNavigator.createSearchFragment(categoryLinkLabel, categoryNameLabel), "NOT_MAIN_CATEGORIES_FRAGMENT")
    }

    fun showCategoryProductList(categoryId: String, linkName: String) {
        // Adds the list on top of the current fragment, unlike showFragment, which replaces it.
        FragmentNavigator.addFragment(supportFragmentManager, ProductListFragment.newInstanceForCategoryTerm(categoryId, linkName), "NOT_MAIN_PLP_FRAGMENT")
    }

    fun showCheckoutBag(totalPrice: Double, currency: String) {
        showFragment(FragmentNavigator.createProductFragment(totalPrice, currency), "NOT_MAIN_CHECKOUT_BAG_FRAGMENT")
    }

    fun refreshBagTimedOut() {
        bagFragment()?.let {
            it.showItems(BagState.TIMED_OUT_BAG)
        }
        // Runs any queued fragment transactions at once, on the calling thread.
        supportFragmentManager.executePendingTransactions()
    }

    fun showCountryChangedBag() {
        // Only stores the state; it reaches a bag view only when the activity is restored from
        // saved state and refreshBag runs.
        bagState = BagState.COUNTRY_CHANGED_BAG
        supportFragmentManager.executePendingTransactions()
    }

    fun showCheckoutError() {
        bagFragment()?.let {
            it.showItems(BagState.CHECKOUT_ERROR)
        }
        supportFragmentManager.executePendingTransactions()
    }

    fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * The bottom navigation is hidden with GONE, so its space is freed while the merged bag asks
     * for that.
     */
    override fun onMergedBagChanged(addOnAppear: Boolean) {
        bottomNavigation.visibility =
                if (addOnAppear) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        FragmentNavigator.replaceFragment(supportFragmentManager, fragment, tag)
    }

    /**
     * Nothing happens when the state is null or no bag view is found.
     */
    private fun refreshBag(state: BagState?) {
        state?.let {
            bagFragment()?.let {
                it.showItems(state)
            }
        }
    }

    private fun handleSilentLogout() {
        // The dialog appears only when the stored flag is true; its button callback opens the
        // settings login deep link.
        if (intent.extras?.getBoolean("WasLoggedIn") == true) {
            DialogManager(this).showSingleButtonDialog(
                R.string.silent_logout_dialog_title,
                R.string.silent_logout_dialog_body,
                R.string.silent_logout_dialog_positive,
                R.string.silent_logout_dialog_negative
            ) {
                openSettingsLoginDeeplink()
            }
        }
        // Runs whether or not the dialog was shown: pops back to and including the home entry,
        // then evaluates the intent's deep link.
        supportFragmentManager.popBackStack("MAIN_HOME_FRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        handleDeeplinkNavigation()
    }

    private fun handleVisualSearchIntent() {
        // Does nothing when the intent has no visual search extra.
        intent.getParcelableExtra<VisualSearchProducts>("VisualSearchData")?.run {
            showFragment(ProductListFragment.newInstanceForVisualSearch(this), "NOT_MAIN_PLP_FRAGMENT")
        }
    }

    private fun handleLaunchIntent() {
        // An intent without a data URI opens a tab from its extras; one with a URI only signals an
        // onboarding check.
        if (intent.data == null) {
            openTabFromIntent()
        } else {
            onboardingEvaluationSubject.onNext(Unit)
        }
    }

    private fun selectTab(tabFromArgument: String) {
        val navigationItem = FragmentNavigator.getTabForTag(tabFromArgument)
        val nav = bottomNavigation
        // Intents built by launchWithParams always carry this map, even when it is empty; deep
        // link intents do not, so they use setCurrentItem.
        if (intent.hasExtra(DATA_KEY)) {
            val data = intent.getSerializableExtra(DATA_KEY) as Map<String, String>
            nav.selectItem(navigationItem, data)
        } else {
            nav.setCurrentItem(navigationItem)
        }
    }

    companion object {

        private const val TAB_INDEX_KEY = "tabIndex"
        private const val DATA_KEY = "data"

        /**
         * Delegates with an empty parameter map, so selectTab still takes the selectItem path.
         */
        fun launch(activity: Context, fragmentTag: String) {
            val data = HashMap<String, String>()
            launchWithParams(activity, fragmentTag, data)
        }

        fun launchWithParams(activity: Context, fragmentTag: String, paramsMap: HashMap<String, String>) {
            val intent = Intent(activity, TabHostActivity::class.java)
            intent.putExtra(TAB_INDEX_KEY, fragmentTag)
            intent.putExtra(DATA_KEY, paramsMap)
            // CLEAR_TOP removes any activities above an existing instance of this activity in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }

        fun launchWithDeepLink(activity: Context, fragmentTag: String, deepLinkUrl: String, deepLinkReferrer: String) {
            val intent = Intent(activity, TabHostActivity::class.java)
            intent.putExtra(TAB_INDEX_KEY, fragmentTag)
            intent.setData(Uri.parse(deepLinkUrl))
            intent.putExtra(Intent.EXTRA_REFERRER, deepLinkReferrer)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }

        fun launchForward(activity: Context, toForwardIntent: Intent) {
            // The copy keeps the action, data and extras of the forwarded intent and only changes
            // the target component; no flags are added.
            val intent = Intent(toForwardIntent)
            intent.setComponent(ComponentName(activity, TabHostActivity::class.java))
            activity.startActivity(intent)
        }

        fun launchWithLoginState(context: Context, wasLoggedIn: Boolean) {
            val startIntent = Intent(context, TabHostActivity::class.java)
            startIntent.putExtra("WasLoggedIn", wasLoggedIn)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK lets this be started from a context that is not an activity.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(startIntent)
        }

        fun launchWithVisualSearch(activity: Context, visualSearchProducts: VisualSearchProducts) {
            val intent = Intent(activity, TabHostActivity::class.java)
            // The cast picks the Parcelable overload of putExtra; onNewIntent and
            // handleVisualSearchIntent read this same key.
            intent.putExtra("VisualSearchData", visualSearchProducts as Parcelable)
            activity.startActivity(intent)
        }
    }
}

/**
 * Tag used for this file's log output.
 */
private const val TAG = "TabHostActivity"
/**
 * Key under which onSaveInstanceState stores bagState and onCreate reads it back.
 */
private const val BAG_FRAGMENT_STATE_KEY = "bag_state_key"
