/*
 * Shows a product list and connects it to an injected presenter: user intent goes out through Rx
 * subjects, and the presenter pushes results back through the view interface. After inflation the
 * view injects its dependencies, attaches to the presenter and picks the grid or detail adapter
 * from saved user settings. Detaching from the window detaches the presenter. Both adapters share
 * one GridLayoutManager, whose span count and span lookup follow whichever adapter is active.
 * Near-end scrolling, load requests and analytics are exposed as observables, while product taps
 * are throttled and routed to the tab host's detail screen.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.analytics.PLPAnalyticsModel
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.visualsearch.VisualSearchProducts
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.Sort
import com.zalmerix.external.repository.taggstar.ProductMessages
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ProductListView(context: Context, attrs:  AttributeSet) : ConstraintLayout(context, attrs), ProductListPresenter3.ProductListView2 {
    /**
     * Set by the injection in onFinishInflate, so reading any of these fields before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: ProductListPresenter3
    @Inject
    lateinit var networkIdlingResource: IdlingResourceHolder
    @Inject
    lateinit var userSettingsManager: UserSettingsManager

    /**
     * Endless scrolling stays off until the list holds at least this many items, so a short first
     * result never asks for a further page.
     */
    private val minItemCount = 48
    /**
     * Number of items before the end at which the next page is requested.
     */
    private val prefetchDistance = 14
    /**
     * Both adapters are kept for the view's lifetime, so switching modes keeps the products
     * already loaded into each of them.
     */
    private val detailAdapter: ProductListAdapter
    private val gridAdapter: ProductListAdapter
    /**
     * A PublishSubject does not replay, so a query sent before the presenter subscribes is lost;
     * it relies on attachView having run before loadProductList.
     */
    private val searchSubject= PublishSubject.create<Query>()
    /**
     * BehaviorSubjects replay their latest value, so a late subscriber still gets the last
     * category, search term or visual search input.
     */
    private val categorySubject = BehaviorSubject.create<String>()
    private val searchTermSubject = BehaviorSubject.create<String>()
    private val endlessScrollingSubject = PublishSubject.create<Unit>()
    private val analyticsViewSubject = PublishSubject.create<PLPAnalyticsModel>()
    private val visualSearchSubject = BehaviorSubject.create<VisualSearchProducts>()
    /**
     * Holds only the active adapter's product-tap subscription and is cleared on every rebind.
     */
    private val productOpenEvents = CompositeDisposable()
    /**
     * Created in onFinishInflate and reused for every adapter switch; the scroll listener reads
     * it.
     */
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Passed along when a product is opened; it stays empty until loadProductList runs.
     */
    private var categoryId: String = ""

    // Requests the next page once the list is scrolled close to its end
    private val scrollListener =  object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // With 10 children, 48 items and the first visible item at 24, the test is 48 - 10 =
            // 38 <= 24 + 14 = 38, so a page request fires. It fires again on each later scroll
            // callback while this holds.
            var visibleItemCount = layoutManager.childCount
            var totalItemCount = layoutManager.itemCount
            var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            // firstVisibleItem >= 0 excludes NO_POSITION (-1), which is returned when nothing is
            // laid out.
            if (totalItemCount - visibleItemCount <= (firstVisibleItem + prefetchDistance) && firstVisibleItem >= 0 && totalItemCount >= minItemCount) {
                endlessScrollingSubject.onNext(Unit)
            }
        }
    }

    init {
        detailAdapter = ProductListAdapter(context, ProductListLayout.DETAIL)
        gridAdapter = ProductListAdapter(context, ProductListLayout.GRID)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // A single span is only a placeholder; setupViewAdapter sets the real column count.
        layoutManager = GridLayoutManager(context, 1)

        setupToolbar()

        ((context as Activity).application as NewLookApplication).getAppComponent()
                .productListComponent(ProductListComponent.ProductListModule(context.getActivity() as BaseActivity))
                .injectProductList(this)

        // Attaching has to come after injection. initViewMode also needs the injected settings and
        // presenter, and it must run before anything reads currentAdapter.
        presenter.attachView(this)
        // Clears the title until the presenter sets one.
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        initViewMode()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    /**
     * Visual search results go only into the detail adapter, and the detail layout is forced
     * whatever mode the user saved.
     */
    override fun showProducts(productList: ProductList) {
        detailAdapter.headerResultSize = productList.pagination.totalResults
        detailAdapter.addVisualSearchProducts(productList.products)
        switchViewMode(ProductListPresenter3.ViewMode(R.drawable.ic_view_mode_detail, detailAdapter))
    }

    override fun setVisualSearchTitle() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(resources.getString(R.string.visual_search_results_title))
    }

    /**
     * Products go into both adapters so a mode toggle shows the same list, and the tab panel gets
     * the sorts and query for this category.
     */
    override fun showCategoryProducts(productList: ProductList, category: String, query:Query) {
        findViewById<ProductListTabPanelView>(R.id.plp_tab_panel).bindProductList(category, query, productList.sorts, productList)
        detailAdapter.addProducts(productList.products)
        gridAdapter.addProducts(productList.products)
    }

    /**
     * Social proof messages reach only the detail adapter.
     */
    override fun showTaggStarList(socialProofDataList: List<ProductMessages>) = detailAdapter.updateSocialProof(socialProofDataList)

    override fun setResultsHeader(resultSize: Int) {
        detailAdapter.headerResultSize = resultSize
        gridAdapter.headerResultSize = resultSize
    }

    /**
     * If the list already has items, loading is shown inside the list and any earlier error is
     * cleared. Otherwise the full-screen loader is shown.
     */
    override fun showLoading() {
        if (currentAdapter.itemCount > 0) {
            currentAdapter.hideNetworkError()
            currentAdapter.showLoading()
        } else {
            findViewById<FrameLayout>(R.id.loader).visibility = View.VISIBLE
        }
    }

    /**
     * Hides both kinds of loader before the error is shown inside the list.
     */
    override fun showError() {
        findViewById<FrameLayout>(R.id.loader).visibility = View.GONE
        currentAdapter.hideLoading()
        currentAdapter.showNetworkError()
    }

    /**
     * Toggling from grid goes to detail, and from any other mode goes to grid. The choice is
     * written back to the user settings and saved.
     */
    override fun toggleAdapter() {
        var settings = userSettingsManager.getUserSettings()
        if (currentAdapter.viewMode == ProductListLayout.GRID) {
            findViewById<TextView>(R.id.view_mode_switch).contentDescription = resources.getString(R.string.accessibility_view_list)
            switchViewMode(ProductListPresenter3.ViewMode(R.drawable.ic_view_mode_detail, detailAdapter))
            settings.isPLPGridViewModeSelected = false
        } else {
            findViewById<TextView>(R.id.view_mode_switch).contentDescription = resources.getString(R.string.accessibility_view_grid)
            switchViewMode(ProductListPresenter3.ViewMode(R.drawable.ic_view_mode_grid, gridAdapter))
            settings.isPLPGridViewModeSelected = true
        }
        userSettingsManager.setUserSettings(settings)
        userSettingsManager.save()
    }

    /**
     * Only shows or hides the tab panel; the scroll listener keeps running either way.
     */
    override fun setEndlessScrollEnabled(enabled: Boolean) {
       if(!enabled) {
           findViewById<ProductListTabPanelView>(R.id.plp_tab_panel).visibility = View.GONE
       } else {
           findViewById<ProductListTabPanelView>(R.id.plp_tab_panel).visibility = View.VISIBLE
       }
    }

    override fun hideResultsHeader() = currentAdapter.showEmptyState()

    override fun notifyDataChanged() {
        findViewById<FrameLayout>(R.id.loader).visibility = View.GONE
        currentAdapter.hideLoading()
    }

    override fun viewModeToggleEvents(): Observable<Any> = RxView.clicks(findViewById<LinearLayout>(R.id.plp_view_mode))

    /**
     * Returns the active adapter's view mode as text.
     */
    override val categoryName: String get() = currentAdapter.viewMode.toString()

    /**
     * A null title shows the default category title. Otherwise the title is lowercased and only
     * its first letter is capitalized, so "WOMENS DRESSES" becomes "Womens dresses".
     */
    override fun setTitle(title: String?) {
        if (title == null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(resources.getString(R.string.category_title))
        } else {
            findViewById<Toolbar>(R.id.toolbar).setTitle(title.lowercase().capitalize())
        }
    }

    override fun showEmptyState() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(resources.getString(R.string.product_list_default_results_title))
    }

    /**
     * Clears both adapters, so neither keeps the old results after a mode switch.
     */
    override fun resetView() {
        gridAdapter.clearItems()
        detailAdapter.clearItems()
    }

    override fun bottomReachedEvents(): Observable<Unit> = endlessScrollingSubject

    override fun analyticsEvents(): Observable<PLPAnalyticsModel> = analyticsViewSubject

    override fun sortParameters(): Observable<Sort> = findViewById<ProductListTabPanelView>(R.id.plp_tab_panel).sorts()

    /**
     * Merges queries sent by loadProductList, each of which is logged, with those coming from the
     * tab panel.
     */
    override fun queryEvents(): Observable<Query> = searchSubject.doOnNext({ Logger.d(TAG, "searchSubject query=$it") }).mergeWith(findViewById<ProductListTabPanelView>(R.id.plp_tab_panel).queries())

    override fun categoryEvents(): Observable<String> = categorySubject
    override fun searchTermEvents(): Observable<String> = searchTermSubject
    override fun visualSearchEvents(): Observable<VisualSearchProducts> = visualSearchSubject

    private fun setupToolbar() {
        (context as BaseActivity).setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    /**
     * Read from the RecyclerView each time it is used. The cast fails while no adapter is set, so
     * it is valid only after initViewMode.
     */
    private val currentAdapter: ProductListAdapter
        get() {
            return findViewById<RecyclerView>(R.id.productRecyclerView).adapter as ProductListAdapter
        }

    /**
     * smallVariant is set only on the adapter chosen here; the other adapter keeps its own value.
     * The local currentAdapter holds a ViewMode and hides the property of the same name.
     */
    private fun initViewMode() {
        val currentAdapter = if(userSettingsManager.getUserSettings().isPLPGridViewModeSelected) {
            gridAdapter.smallVariant = presenter.isFeatureEnabled
            findViewById<TextView>(R.id.view_mode_switch).contentDescription = resources.getString(R.string.accessibility_view_grid)
            ProductListPresenter3.ViewMode(R.drawable.ic_view_mode_grid, gridAdapter)
        } else {
            detailAdapter.smallVariant = presenter.isFeatureEnabled
            findViewById<TextView>(R.id.view_mode_switch).contentDescription = resources.getString(R.string.accessibility_view_list)
            ProductListPresenter3.ViewMode(R.drawable.ic_view_mode_detail, detailAdapter)
        }
        setupViewAdapter(currentAdapter.adapter)
        setViewModeIcon(currentAdapter)
        bindAdapterEvents(currentAdapter.adapter)
    }

    private fun setViewModeIcon(data: ProductListPresenter3.ViewMode) {
        findViewById<ImageView>(R.id.view_mode_icon).setImageResource(data.iconRes)
    }

    private fun switchViewMode(data: ProductListPresenter3.ViewMode) {
        setupViewAdapter(data.adapter)
        setViewModeIcon(data)
        bindAdapterEvents(data.adapter)
    }

    private fun setupViewAdapter(adapter: ProductListAdapter) {
        // The column count comes from the adapter's layout, and a new span lookup is bound to that
        // adapter.
        layoutManager.spanCount = adapter.viewMode.numberOfColumns
        var spanSizeLookup = ProductListSpanSizeLookup(adapter)
        layoutManager.spanSizeLookup = spanSizeLookup
        findViewById<RecyclerView>(R.id.productRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.productRecyclerView).adapter = adapter
        // Removing the listener before adding it keeps exactly one scroll listener attached across
        // repeated switches.
        findViewById<RecyclerView>(R.id.productRecyclerView).removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.productRecyclerView).addOnScrollListener(scrollListener)
    }

    private fun bindAdapterEvents(adapter: ProductListAdapter) {
        // Dropping the previous subscription means only taps on the active adapter open products.
        productOpenEvents.clear()

        // Only the first tap in each 500 ms window passes: taps at 0, 200 and 600 ms open the
        // product twice, at 0 and 600. Navigation also waits for the activity's canNavigate.
        productOpenEvents.add(adapter.getProductSelections()
                .doOnNext({ networkIdlingResource.increment() })
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter({ (context as BaseActivity).canNavigate() })
                .subscribe({ (context as TabHostActivity).showProductDetail(it.code, categoryId) })
        )
    }

    /**
     * A null input is ignored and emits nothing.
     */
    fun setParametersForVisualSearch(visualSearchProducts:VisualSearchProducts?){
        visualSearchProducts?.let { visualSearchSubject.onNext(it) }
    }
    /**
     * The search term subject receives linkName, not searchTerm. categoryId is stored only after
     * all four emissions.
     */
    fun loadProductList(searchTerm: String, categoryId: String, campaignName: String, linkName: String, externalCampaign: String, referrer: String, deeplink: Boolean) {
        searchSubject.onNext(Query(searchTerm))
        categorySubject.onNext(categoryId)
        searchTermSubject.onNext(linkName)
        analyticsViewSubject.onNext(PLPAnalyticsModel(category = categoryId, campaignName = campaignName, externalCampaign = externalCampaign, referrer = referrer, isDeeplink = deeplink))
        this.categoryId = categoryId
    }

    companion object {
        private const val TAG = "ProductListView"
    }
}
