/*
 * Custom homepage layout that serves as the view side of HomepagePresenter. On attach it injects
 * its dependencies, attaches to the presenter and sets up the RecyclerView; on detach it disposes
 * the adapter, clears its subscriptions and detaches. The presenter pushes component lists into
 * showHomepage, which hands them to HomePageAdapter and subscribes to the adapter's click and
 * display streams. Those events are throttled, moved to the main thread and turned into
 * TabHostActivity navigation. The expanding store finder layout reports expansion state and drag
 * progress back here, which drives the banner animation and the logo header height.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.AbTestVariant
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.deeplink.ContentHubLink
import com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerHomepage
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingBannerTransformer
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingProgressBar
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.domain.data.cms.Component
import com.zalmerix.domain.data.cms.PickUpWhereYouLeftOffComponent
import com.zalmerix.domain.data.cms.RecentViewedItemsComponent
import com.zalmerix.domain.data.cms.VisualSearchComponent
import com.zalmerix.domain.selection.ComponentSelection
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Many methods cast context to TabHostActivity, so the view expects that activity as its direct
 * context.
 */
class HomepageView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), ExpandingStoreFinderLayout.ExpansionStateListener, HomepagePresenter.HomepageView {

    /**
     * Applies the progress-driven transforms to whichever store finder banner onProgress finds.
     */
    private val expandingBannerAnimator = ExpandingBannerTransformer(context)

    /**
     * Holds the adapter stream subscriptions made in bindComponents; it is cleared on every rebind
     * and on detach.
     */
    private val disposables = CompositeDisposable()

    /**
     * All injected fields are filled by injectDependencies in onAttachedToWindow, so they cannot
     * be used before the view is attached.
     */
    @Inject
    lateinit var presenter: HomepagePresenter

    @Inject
    lateinit var homePageAdapter: HomePageAdapter

    @Inject
    lateinit var remoteConfigValues: RemoteConfig

    @Inject
    lateinit var abTestManager: AbTestManager

    /**
     * Shared by setupRecyclerView and its scroll listener, which reads visible item positions from
     * it.
     */
    private val layoutManager = LinearLayoutManager(context)

    /**
     * A PublishSubject emits only to current subscribers, so names set before the presenter
     * subscribes through campaignSubject() are not replayed.
     */
    private val campaignSubject = PublishSubject.create<String>()

    fun setCampaign(campaignName: String) {
        campaignSubject.onNext(campaignName)
    }

    /**
     * Fills the error title and body from string resource ids, then reveals the error container.
     */
    private fun showErrorMessage(header: Int, body: Int) {
        findViewById<TextView>(R.id.errorTitle).setText(header)
        findViewById<TextView>(R.id.errorBody).setText(body)

        val container: ViewGroup = findViewById(R.id.errorLayout)
        container.visibility = VISIBLE
    }

    fun collapseStoreFinderBanner() {
        // getChildAt returns the first attached child view, which is not necessarily adapter
        // position 0.
        val firstComponent = findViewById<RecyclerView>(R.id.homepageRecycler).getChildAt(0)
        val isHeroBanner = firstComponent is StoreFinderBannerHomepage

        // Acts only for the hero banner: it refreshes the adapter, then collapses the expanding
        // layout if it is enabled and its head view is open.
        if (isHeroBanner) {
            homePageAdapter.refresh()

            val expandedLayout: ExpandingStoreFinderLayout = findViewById(R.id.swipelayout)

            if (expandedLayout.isEnabled && expandedLayout.isHeadViewShowing) {
                expandedLayout.collapse()
            }
        }
    }

    /**
     * These subjects relay adapter events to the presenter; bindComponents feeds them and the
     * *Clicks() methods expose them.
     */
    private val heroAnalyticsSubject = PublishSubject.create<ComponentAnalyticsModel>()
    private val heroBannerAnalyticsSubject = PublishSubject.create<ComponentAnalyticsModel>()
    private val dralefenAnalyticsSubject = PublishSubject.create<Unit>()

    override fun onAttachedToWindow() {
        // Injection and presenter attach come first because setupRecyclerView reads the injected
        // adapter and layout manager.
        injectDependencies()
        presenter.attachView(this)
        super.onAttachedToWindow()

        setupRecyclerView()
    }

    override fun onStateChanged(state: ExpandingStoreFinderLayout.ExpansionState) {
        val firstComponent = findViewById<RecyclerView>(R.id.homepageRecycler).getChildAt(0)

        // Expansion state is forwarded only when the first attached child is the
        // StoreFinderBannerHomepage.
        if (firstComponent is StoreFinderBannerHomepage) {
            firstComponent.setExpansionState(state)
        }
    }

    override fun onProgress(progress: Float) {
        // Banners are found by tags equal to their layout ids, and each banner present gets the
        // same progress through its own transform method.
        val noLocationBanner = findViewById<RecyclerView>(R.id.homepageRecycler)
                .findViewWithTag<View>(R.layout.store_finder_banner_b_homepage_no_location)
        noLocationBanner?.let {
            expandingBannerAnimator.transformRecyclerView(findViewById(R.id.swipelayout), it, progress)
        }

        val hasLocationBanner = findViewById<RecyclerView>(R.id.homepageRecycler)
                .findViewWithTag<View>(R.layout.store_finder_banner_b_homepage_has_location)
        hasLocationBanner?.let {
            expandingBannerAnimator.transformConstraintView(findViewById(R.id.swipelayout), it, progress)
        }
    }

    override fun setupStoreFinder() {
        // Starts in the disabled, short-header state. Only when remote config enables the store
        // finder and the AB test returns EXPANDING does it register this listener, reset progress
        // to 0, enable swiping, switch to the tall header and show the progress bar.
        val storeFinderEnabled = remoteConfigValues.isStoreFinderEnabled
        findViewById<ExpandingStoreFinderLayout>(R.id.swipelayout).isEnabled = false
        setLogoHeaderHeight(findViewById<ConstraintLayout>(R.id.logoHeader).minHeight)
        if (storeFinderEnabled && abTestManager.getPlpHeaderStyle() == AbTestVariant.EXPANDING) {
            findViewById<ExpandingStoreFinderLayout>(R.id.swipelayout).setExpansionListener(this)
            onProgress(0f)
            findViewById<ExpandingStoreFinderLayout>(R.id.swipelayout).isEnabled = true
            setLogoHeaderHeight(findViewById<ConstraintLayout>(R.id.logoHeader).maxHeight)
            findViewById<ExpandingStoreFinderLayout>(R.id.swipelayout).setProgressView(findViewById<ExpandingProgressBar>(R.id.progressBar))
            with(findViewById<ExpandingProgressBar>(R.id.progressBar)) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun showErrorView() {
        // Disabling the layout and hiding the progress bar keeps the expanding store finder
        // unusable while the error view is shown.
        findViewById<ExpandingStoreFinderLayout>(R.id.swipelayout).isEnabled = false
        findViewById<ExpandingProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        // Adapter resources and subscriptions are released before the presenter detaches; a later
        // re-attach injects again and re-runs the setup.
        super.onDetachedFromWindow()
        homePageAdapter.dispose()
        disposables.clear()
        presenter.detachView()
    }

    override fun campaignSubject(): PublishSubject<String> {
        return campaignSubject
    }

    override fun hideList() {
        findViewById<RecyclerView>(R.id.homepageRecycler).visibility = View.GONE
    }

    override fun initialize() {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
    }

    override fun handleAccessibilityForHeroComponent(value: String) {
        AccessibilityUtils.sendAccessibilityAnnouncement(context, value)
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
    }

    override fun showNetworkError() {
        showNoNetworkError(context)
        showErrorMessage(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body)
    }

    override fun showGenericError() {
        showErrorMessage(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message)

        val container: ViewGroup = findViewById(R.id.errorLayout)
        container.visibility = VISIBLE
    }

    private fun injectDependencies() {
        // Builds the homepage component from the application graph, passing the host activity cast
        // to BaseActivity; if any step of the safe-call chain yields null, nothing is injected.
        val component = (context?.let { getNewLookApplication(it) }?.getAppComponent()?.homepageComponent(HomepageComponent.HomepageModule(context.getActivity() as BaseActivity)))
        component?.inject(this)
    }

    override fun setIconStateLoggedIn() {
        findViewById<ImageView>(R.id.homepageSettingsIcon).setImageResource(R.drawable.ic_me_profile_signed_in)
    }

    override fun setIconStateLoggedOut() {
        findViewById<ImageView>(R.id.homepageSettingsIcon).setImageResource(R.drawable.ic_me_profile_signed_out)
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.homepageRecycler)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = homePageAdapter
        // Holds the dy of the last onScrolled call, so the drag handler can tell whether the list
        // last moved toward the top or not at all.
        var scrollDy = 0
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag after an upward or stopped scroll, with the store finder
                // enabled, hides the progress bar and shrinks the header.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && scrollDy <= 0 &&
                        findViewById<ExpandingStoreFinderLayout>(R.id.swipelayout).isEnabled) {
                    findViewById<ExpandingProgressBar>(R.id.progressBar).hideProgress()
                    setLogoHeaderHeight(findViewById<ConstraintLayout>(R.id.logoHeader).minHeight)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // findLastVisibleItemPosition returns the bottom-most visible item; if that item
                // is an EditorialContainer, its transitions start.
                val topComponent = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
                scrollDy = dy
                if (topComponent is EditorialContainer) {
                    topComponent.startTransitions()
                }
                val expandedLayout: ExpandingStoreFinderLayout = findViewById(R.id.swipelayout)
                if (expandedLayout.isEnabled) {
                    //scrolled to top
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        setLogoHeaderHeight(findViewById<ConstraintLayout>(R.id.logoHeader).maxHeight)
                        findViewById<ExpandingProgressBar>(R.id.progressBar).showProgress()
                    } else if (findViewById<ExpandingProgressBar>(R.id.progressBar).visibility == View.VISIBLE && dy > 5) {
                        findViewById<ExpandingProgressBar>(R.id.progressBar).hideProgress()
                    }
                    // The same threshold collapses an open head view: dy 6 collapses it, dy 5
                    // leaves it open.
                    if (expandedLayout.isHeadViewShowing && dy > 5) {
                        expandedLayout.collapse()
                    }
                }
            }
        })
    }

    fun showMessage(message: String) {
        context.showMessage(message)
    }

    override fun openSettingsIconClicked(): Observable<Any> {
        // RxBinding sets a click listener on the icon for each subscriber and emits one item per
        // click.
        return RxView.clicks(findViewById<ImageView>(R.id.homepageSettingsIcon))
    }

    override fun onOpenSettings() {
        (context as TabHostActivity).openSettings()
    }

    override fun showHomepage(components: List<Component>) {
        // The adapter receives the components first, so bindComponents subscribes to streams of
        // the updated adapter before the list becomes visible.
        homePageAdapter.setComponents(components)
        bindComponents(components)

        showHomepageContent()
    }

    override fun heroComponentClicks(): PublishSubject<ComponentAnalyticsModel> {
        return heroAnalyticsSubject
    }

    override fun heroBannerComponentClicks(): PublishSubject<ComponentAnalyticsModel> {
        return heroBannerAnalyticsSubject
    }

    override fun dralefenComponentClicks(): PublishSubject<Unit> {
        return dralefenAnalyticsSubject
    }

    private fun setLogoHeaderHeight(height: Int) {
        // Reassigning layoutParams makes the view request a new layout; changing the height field
        // alone would not.
        val layoutParams = findViewById<ConstraintLayout>(R.id.logoHeader).layoutParams
        layoutParams.height = height
        findViewById<ConstraintLayout>(R.id.logoHeader).layoutParams = layoutParams
    }

    private fun handleSelection(componentSelection: ComponentSelection) {
        // The resolved type picks the destination: HUB opens a content hub, CATEGORY a category
        // product list, PRODUCT a product detail and SEARCH search results. Any other type does
        // nothing.
        when (componentSelection.resolveType()) {
            "HUB" -> {
                openCategoryPage(componentSelection.value)
            }
            "CATEGORY" -> {
                openDeepLink(componentSelection.value, componentSelection.linkName)
            }
            "PRODUCT" -> {
                openPageWithTracking(componentSelection.value)
            }
            "SEARCH" -> {
                openPage(componentSelection.value)
            }
        }
    }

    private fun bindComponents(components: List<Component>) {
        // Clearing first drops subscriptions from an earlier showHomepage, so a repeated list does
        // not run each handler twice.
        disposables.clear()
                // throttleFirst(300 ms) passes the first click and drops any others within 300 ms,
                // so taps at 0 and 200 ms navigate once. Component selections are also dropped
                // while the activity reports it cannot navigate.
                disposables.addAll(homePageAdapter.heroComponentAnalyticsStream.subscribe { heroAnalyticsSubject.onNext(it) },
                        homePageAdapter.heroBannerComponentAnalyticsStream.subscribe { heroBannerAnalyticsSubject.onNext(it) },
                        homePageAdapter.componentSelectedStream
                                .throttleFirst(300, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter { (context as TabHostActivity).canNavigate() }
                                .subscribe { handleSelection(it) },
                        homePageAdapter.clickRecentViewItemSelectionStream
                                .throttleFirst(300, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ openPageWithTracking(it) }, { onSearchError(it) }))

        // Streams for optional components are subscribed only when the list contains that
        // component; a false from the display stream removes the pick-up row.
        components.firstOrNull { it is PickUpWhereYouLeftOffComponent }?.let {
            disposables.addAll(homePageAdapter.clickPickUpItemSelectionStream
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ handleSelection(it) }, { onPickUpError(it) }),

                    homePageAdapter.displayPickUpItemsStream
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ expand ->
                                if (!expand) {
                                    homePageAdapter.removePickUpItem()
                                }
                            }, { onStoreFinderError(it) }))
        }

        // For recent items, a false removes the row, and each refresh signal refreshes the whole
        // adapter.
        components.firstOrNull { it is RecentViewedItemsComponent }?.let {
            disposables.addAll(homePageAdapter.displayRecentViewItemsStream
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (!it) {
                            homePageAdapter.removeRecentViewedItem()
                        }
                    }, { onRecentError(it) }),

                    homePageAdapter.refreshRecentViewedItemsStream
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ homePageAdapter.refresh() }, { onRecentItemsError(it) }))
        }

        // Each visual search event emits analytics first and then opens the screen.
        components.firstOrNull { it is VisualSearchComponent }?.let {
            disposables.addAll(homePageAdapter.visualSearchStream
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dralefenAnalyticsSubject.onNext(Unit)
                        openDralefenScreen()
                    }, { onVisualSearchError(it) }))
        }
    }

    /**
     * Giving subscribe an error consumer means stream errors go to these methods instead of
     * RxJava's global error handler.
     */
    private fun onSearchError(throwable: Throwable) {

    }

    private fun onPickUpError(throwable: Throwable) {

    }

    private fun onStoreFinderError(throwable: Throwable) {

    }

    private fun onRecentError(throwable: Throwable) {

    }

    private fun onRecentItemsError(throwable: Throwable) {

    }

    private fun onVisualSearchError(throwable: Throwable) {

    }

    private fun openDralefenScreen() {
        (context as TabHostActivity).showVisualSearch()
    }

    private fun openDeepLink(url: String, linkName: String) {
        (context as TabHostActivity).showCategoryProductList(url, linkName)
    }

    private fun openPage(url: String) {
        (context as TabHostActivity).showSearchResults(url)
    }

    private fun openPageWithTracking(value: String) {
        (context as TabHostActivity).showProductDetail(value, javaClass.canonicalName)
    }

    private fun openCategoryPage(hubCode: String) {
        (context as TabHostActivity).openContentHub(ContentHubLink(hubCode))
    }

    private fun showHomepageContent() {
        // Called last in showHomepage, so the list appears only after the adapter and
        // subscriptions are in place.
        findViewById<RecyclerView>(R.id.homepageRecycler).visibility = View.VISIBLE
    }
}
