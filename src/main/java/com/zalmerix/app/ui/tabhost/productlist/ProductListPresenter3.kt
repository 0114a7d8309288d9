/*
 * Drives a product listing screen: it turns the view's event streams into Rx pipelines that load
 * products page by page, either by category or by search query, and then render, cache and
 * decorate them with social-proof messages. Search term, category, sort and query are combined,
 * and each new combination switches to a new paging stream that starts at page 0 and moves forward
 * one page per bottom-reached event. The customTitle field is shared state: it is set from
 * non-empty search terms and later used to title and cache category results. Visual search,
 * view-mode toggles and analytics each have their own subscription, and every subscription is
 * registered with addTo.
 */
package com.zalmerix.app.ui.tabhost.productlist

import com.google.firebase.auth.FirebaseAuth
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PLPAnalyticsModel
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.MessageVariant
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.visualsearch.VisualSearchProducts
import com.zalmerix.app.ui.visualsearch.toProductList
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.Sort
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.products.list.SortName
import com.zalmerix.domain.data.products.list.getSearchTerm
import com.zalmerix.external.repository.productlist.ProductListRepository
import com.zalmerix.external.repository.taggstar.ProductMessages
import com.zalmerix.external.repository.taggstar.TaggStarRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function4

class ProductListPresenter3(
    private val userSettingsManager: UserSettingsManager,
    private val productListRepository: ProductListRepository,
    private val taggStarRepository: TaggStarRepository,
    private val analyticsManager: AnalyticsManager,
    private val firebaseAuth: FirebaseAuth,
    private val remoteConfigValues: RemoteConfig,
    private val abTestManager: AbTestManager,
    private val idleRegistry: IdlingResourceHolder,
    private val uiScheduler: Scheduler,
    private val ioScheduler: Scheduler

) : BasePresenter<ProductListPresenter3.ProductListView2>() {

    companion object

    /**
     * Read from remote config on every access, not cached.
     */
    val isFeatureEnabled: Boolean
        get() = remoteConfigValues.isPlpSmallSizeBadgeEnabled

    /**
     * Seeds the sort stream so that combineLatest does not wait for the user to pick a sort before
     * the first load.
     */
    private val defaultSort = Sort(
        SortCode.RELEVANCE,
        SortName(SortCode.RELEVANCE.name),
        false
    )

    /**
     * Holds the last non-empty search term, so an empty term keeps the previous title.
     */
    private var customTitle: String = ""

    override fun attachView(view: ProductListView2) {
        super.attachView(view)
        bindSortAndQueryParameters(view)
        bindViewModeToggle(view)
        bindVisualSearch(view)
        bindAnalytics(view)
    }

    /**
     * The doOnNext runs before observeOn, so the results are shown on whatever thread emits them;
     * only the title call is moved to uiScheduler.
     */
    private fun bindVisualSearch(view: ProductListView2) {
        view.visualSearchEvents()
            .doOnNext { handleVisualSearchResult(view, it) }
            .observeOn(uiScheduler)
            .subscribe { onVisualSearchTitle(view, it) }
            .addTo()
    }

    /**
     * Endless scroll is turned off because visual search delivers one finished batch rather than
     * pages. The country code is needed to build the list.
     */
    private fun handleVisualSearchResult(view: ProductListView2, it: VisualSearchProducts) {
        val settings = userSettingsManager.get()
        view.setEndlessScrollEnabled(false)
        view.showProducts(it.toProductList(settings.countryISOCode!!))
        trackVisualSearch(it.products.size)
    }

    private fun onVisualSearchTitle(view: ProductListView2, it: VisualSearchProducts) {
        view.setVisualSearchTitle()
    }

    /**
     * The toggle happens in doOnNext ahead of observeOn; the subscriber itself does nothing.
     */
    private fun bindViewModeToggle(view: ProductListView2) {
        view.viewModeToggleEvents()
            .doOnNext { onToggleViewMode(view, it) }
            .observeOn(uiScheduler)
            .subscribe()
            .addTo()
    }

    private fun onToggleViewMode(view: ProductListView2, it: Any?) {
        view.toggleAdapter()
    }

    private fun trackVisualSearch(size: Int) {
        analyticsManager.trackVisualSearch(size)
    }

    /**
     * Query events are subscribed here a second time, apart from the loading pipeline, so each
     * query is also tracked as a search.
     */
    private fun bindAnalytics(view: ProductListView2) {
        view.analyticsEvents()
            .subscribe { trackPLP(view, it) }
            .addTo()

        view.queryEvents()
            .subscribe { trackSearch(it) }
            .addTo()
    }

    /**
     * This mutates the model it is given. Any variant other than TAGGSTAR is reported as CONTROL.
     */
    private fun trackPLP(view: ProductListView2, analyticModel: PLPAnalyticsModel) {
        analyticModel.viewMode = view.categoryName
        analyticModel.taggStarVariant =
            if (abTestManager.getCheckoutVariant() == MessageVariant.TAGGSTAR)
                MessageVariant.TAGGSTAR.name
            else
                MessageVariant.CONTROL.name
        analyticsManager.trackPLP(analyticModel)
    }

    private fun trackSearch(it: Query) {
        analyticsManager.trackSearch(it.getSearchTerm())
    }

    private fun bindSortAndQueryParameters(view: ProductListView2) {
        val searchTerm = view.searchTermEvents()
        val categoryCode = view.categoryEvents()
        val sort = view.sortParameters()
            .startWith(defaultSort)
            .distinctUntilChanged()
            .doOnNext { resetOnSort(view, it) }
        val query = view.queryEvents().doOnNext { resetOnQuery(view, it) }
        // Nothing loads until the search term, category and query streams have each emitted at
        // least once; sort already has its default. Any later emission builds a fresh page-0
        // request.
        Observable.combineLatest(
            searchTerm,
            categoryCode,
            sort,
            query,
            Function4<String, String, Sort, Query, SortWithQuery> { term, code, sl, q ->
                if (term.isNotEmpty()) {
                    customTitle = term
                }
                SortWithQuery(code, sl, q, 0)
            }
        )
            .switchMap { handleBottomReached(view, it) }
            .subscribe()
            .addTo()
    }

    /**
     * Runs through doOnNext before combineLatest emits, so the view is cleared before the reload
     * starts.
     */
    private fun resetOnSort(view: ProductListView2, sort: Sort) {
        view.resetView()
    }

    private fun resetOnQuery(view: ProductListView2, query: Query) {
        view.resetView()
    }

    private fun handleBottomReached(view: ProductListView2, it: SortWithQuery): Observable<ProductList> {
        return loadProductsObservable(view, it)
    }

    /**
     * An empty category selects a search request instead of a category request. The page number
     * starts at 0.
     */
    data class SortWithQuery(val category: String, val sort: Sort?, val query: Query, val page: Int)

    data class ViewMode(val iconRes : Int, val adapter : ProductListAdapter)

    /**
     * A null sort passes a null code to the repository.
     */
    private fun fetchProductList(b: SortWithQuery) : Single<ProductList> {
         return if(b.category.isEmpty())
             fetchProductListForQuery(b)
        else
             fetchProductListForCategory(b)
    }

    private fun fetchProductListForCategory(b: SortWithQuery): Single<ProductList> =
        productListRepository.fetchCategoryProducts(
            b.category, b.query,  b.page, b.sort?.code
        )


    private fun fetchProductListForQuery(b: SortWithQuery): Single<ProductList> =
        productListRepository.fetchSearchProducts(
            b.query, b.page, b.sort?.code
            )


    /**
     * The in-progress flag is local to this call, so each parameter combination gets its own flag.
     * scan emits b itself as page 0 before any upstream item arrives, and each event that passes
     * the filter after that adds one: page 0, then bottom reached gives 1, then 2. fetchNextPage
     * sets the flag synchronously, so events that arrive while a request runs are filtered out
     * rather than queued.
     */
    private fun loadProductsObservable(view: ProductListView2, b: SortWithQuery): Observable<ProductList> {

        var isRequestInProgress = false

        fun isNotInProgress() = !isRequestInProgress

        // The event value is ignored; only the previous request matters.
        fun incrementPage(previous: SortWithQuery, q: Unit) = previous.copy(page = previous.page + 1)

        // The request runs on ioScheduler and is observed on uiScheduler. Both success and error
        // clear the flag, so a failed page can be requested again by the next bottom-reached
        // event.
        fun fetchNextPage(withQuery: SortWithQuery): SingleSource<ProductList> {
            isRequestInProgress = true
            view.showLoading()
            return fetchProductList(withQuery)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .doOnSuccess {
                    renderProductList(it, view, withQuery)
                    isRequestInProgress = false
                }
                .doOnError {
                    isRequestInProgress = false
                    view.showError()
                    idleRegistry.reset()
                }
                .onErrorResumeNext(::emptyOnError)
        }

        // The initial query is emitted by scan, each bottom-reached event then requests the next page
        return Observable.just(Unit)
            .mergeWith(view.bottomReachedEvents())
            .filter { isNotInProgress() }
            .doOnNext { resetIdleTimer() }
            .scan(b, ::incrementPage)
            .switchMapSingle(::fetchNextPage)
            .takeUntil { it.isLastPage() }
    }

    private fun resetIdleTimer() {
        idleRegistry.increment()
    }

    /**
     * Returning a Single that never emits keeps the error from ending the paging stream.
     * switchMapSingle drops that pending Single as soon as the next page is requested.
     */
    private fun emptyOnError(it: Throwable): SingleSource<ProductList> {
        it.printStackTrace()
        return Single.never()
    }

    private fun ProductList.isLastPage() = products.size < pagination.pageSize

    /**
     * The title and cache are updated before the products are shown. The idle registry is reset
     * only after rendering.
     */
    private fun renderProductList(it: ProductList, view: ProductListView2, b: SortWithQuery) {

        updateTitle(it, view, b)
        saveProductList(it, b)
        updateResultsHeader(it, view)
        view.showCategoryProducts(it, b.category, b.query)
        fetchTaggStarRecommendations(it, b.category)
        idleRegistry.reset()
        view.notifyDataChanged()

    }

    /**
     * For categories, customTitle takes priority, then the matching facet name; if no facet
     * matches, the empty state is shown instead of a title. Searches are titled with their search
     * term.
     */
    private fun updateTitle(it: ProductList, view: ProductListView2, b: SortWithQuery) {
        if (b.category.isNotEmpty()){
            if (customTitle.isNotEmpty()){
                view.setTitle(customTitle)
            } else {
                val title = findFacetName(b.category, it)
                title?.let {
                    view.setTitle(it)
                } ?: view.showEmptyState()
            }
        } else {
            view.setTitle(b.query.getSearchTerm())
        }
    }

    /**
     * Category results are cached under the category together with customTitle; search results are
     * cached under the search term.
     */
    private fun saveProductList(it: ProductList, b: SortWithQuery) {
        if (b.category.isNotEmpty()){
            productListRepository.cacheCategoryProducts(it, b.category, customTitle)
        } else {
            productListRepository.cacheSearchProducts(it, b.query.getSearchTerm())
        }
    }

    private fun updateResultsHeader(it: ProductList, view: ProductListView2) {
        val pagination = it.pagination
        // When there are products, the header shows totalResults. On an empty page beyond the
        // first whose pageSize is a multiple of DEFAULT_PAGE_SIZE, it shows pageSize times
        // currentPage; for example, a pageSize of 20 on page 3 shows 60. Otherwise the header is
        // hidden and endless scroll is turned off.
        val (resultCount, shouldScroll) = when {
            it.products.isNotEmpty() -> it.pagination.totalResults to true
            pagination.pageSize % ProductListRepository.DEFAULT_PAGE_SIZE == 0 && pagination.currentPage > 1 -> pagination.pageSize * pagination.currentPage to true
            pagination.totalResults == 0 && pagination.currentPage == 1 -> pagination.pageSize to true
            else -> 0 to false.also { view.hideResultsHeader() }
        }
        view.setResultsHeader(resultCount)
        view.setEndlessScrollEnabled(shouldScroll)
    }

    /**
     * Messages are requested only when a user is signed in, the variant is TAGGSTAR and the remote
     * country list is enabled for the user's country. The locale is sent with hyphens, so en_GB
     * becomes en-GB.
     */
    private fun fetchTaggStarRecommendations(it: ProductList, categoryCode: String) {
        val productCodes = it.products.map { it.code.code }
        val listOfCountries = remoteConfigValues.taggstarCountryList
        val taggStarIsMessageEnabled = abTestManager.getCheckoutVariant() == MessageVariant.TAGGSTAR
        val user = firebaseAuth.currentUser
        val settings = userSettingsManager.get()

        user?.let { userInfo ->
            if (taggStarIsMessageEnabled && listOfCountries?.enabledFor(settings.countryISOCode) == true) {
                taggStarRepository.getProductsOfCategory(
                    userInfo.uid,
                    productCodes,
                    categoryCode,
                    settings.language?.countryLocale.toString().replace("_", "-"),
                    taggStarIsMessageEnabled
                )
                    .observeOn(uiScheduler)
                    .subscribe({
                            handleTaggStarSocialProof(taggStarIsMessageEnabled, it)
                    }, {
                        logTaggStarError(it)
                    })
                    .addTo()
            }
        }
    }

    private fun handleTaggStarSocialProof(taggStarIsMessageEnabled: Boolean, it: List<ProductMessages>) {
        if(taggStarIsMessageEnabled) {
            showTaggStarProducts(it)
        }
    }

    private fun logTaggStarError(it: Throwable) {
        Logger.e("ProductListPresenter", it, "TaggStar PLP request failed.")
    }

    /**
     * If no view is attached when the response arrives, nothing is shown.
     */
    private fun showTaggStarProducts(taggStarRecommendations: List<ProductMessages>) {
        view?.showTaggStarList(taggStarRecommendations)
    }

    /**
     * The first facet value in any facet whose key code equals the category supplies the name, in
     * upper case. The result is null when nothing matches.
     */
    private fun findFacetName(code: String, products: ProductList): String? =
        products.facets
            .flatMap { it.values }
            .find { it.key.code == code }
            ?.name?.uppercase()

    /**
     * The event methods feed the pipelines set up in attachView, and the display methods are
     * called from those pipelines.
     */
    interface ProductListView2 : BasePresenter.PresenterView {
        fun showCategoryProducts(
            products: ProductList,
            category: String,
            query: Query
        )

        fun showProducts(products: ProductList)
        fun showLoading()
        fun showError()
        fun setTitle(title: String?)
        fun resetView()
        fun toggleAdapter()
        fun notifyDataChanged()
        fun showEmptyState()
        fun showTaggStarList(taggStarRecommendations: List<ProductMessages>)
        fun setVisualSearchTitle()

        fun bottomReachedEvents(): Observable<Unit>
        fun categoryEvents(): Observable<String>
        fun searchTermEvents(): Observable<String>
        fun queryEvents(): Observable<Query>
        fun visualSearchEvents(): Observable<VisualSearchProducts>
        fun viewModeToggleEvents(): Observable<Any>

        val categoryName : String

        fun setResultsHeader(totalItems: Int)
        fun hideResultsHeader()
        fun setEndlessScrollEnabled(enable: Boolean)

        fun analyticsEvents() : Observable<PLPAnalyticsModel>
        fun sortParameters(): Observable<Sort>
    }
}
