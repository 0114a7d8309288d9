/*
 * Drives a search screen by subscribing, once a view attaches, to each of the view's input streams
 * and turning them into view calls, analytics events, search-history reads and writes, and product
 * searches. Typed terms and terms picked from history both go through getProductListObservable. It
 * fetches relevance-sorted results, reports a failure to the view and then drops it, and
 * handleProductList chooses between the results and no-results screens. Repository work is
 * subscribed on workerScheduler, and the search and history chains move their view updates onto
 * mainThreadScheduler. Every subscription goes through addDisposable from BasePresenter.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.HistoryItemModel
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.RecentSearchMapper
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.Sort
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.products.list.SortName
import com.zalmerix.domain.data.products.list.getSearchTerm
import com.zalmerix.domain.data.search.history.HistoryItem
import com.zalmerix.external.repository.history.mapper.SearchHistoryRepository
import com.zalmerix.external.repository.productlist.ProductListRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Tag passed to every Logger call in this presenter.
 */
private const val TAG = "RecentSearchPresenter"
/**
 * The repository and search chains take their threads from the two injected schedulers rather than
 * fixed ones.
 */
class RecentSearchPresenter(
    private val analyticsManager: AnalyticsManager,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val mapper: RecentSearchMapper,
    private val workerScheduler: Scheduler,
    private val mainThreadScheduler: Scheduler,
    private val productListRepository: ProductListRepository
) : BasePresenter<RecentSearchPresenter.View>() {

    private var searchTermUsed: String? = null

    /**
     * Each attach records one "search" page view, clears the field and reloads history before the
     * input streams are wired, and each observe call adds one subscription.
     */
    override fun attachView(view: View) {
        super.attachView(view)
        trackSearchScreen()
        view.initSearchView()
        view.clearCurrentSearchTerm()
        loadSearchHistory(view)
        observeSearchTermSelected(view)
        observeHistoricalTermClicks(view)
        observeBackClicks(view)
        observeHasText(view)
        observeClearFieldClicks(view)
        observeClearTermsClicks(view)
        observeNetworkChanges(view)
        observeBarcodeClicks(view)
        observeCameraClicks(view)
    }

    private fun observeCameraClicks(view: View) {
        addDisposable(
            view.visualSearchCameraClicks()
                .subscribe({
                    view.hideKeyboard()
                    analyticsManager.trackDralefenSearchPageCameraClickEvent()
                    view.openVisualPhotoSearch()
                }, {
                    Logger.e(TAG, it)
                })
        )
    }

    /**
     * Switches to mainThreadScheduler before hiding the keyboard and opening the barcode scanner.
     */
    private fun observeBarcodeClicks(view: View) {
        addDisposable(
            view.visualSearchBarcodeClicks()
                .observeOn(mainThreadScheduler)
                .subscribe({
                    view.hideKeyboard()
                    analyticsManager.trackDralefenSearchPageBarcodeClickEvent()
                    view.openVisualBarcodeSearch()
                }, {
                    Logger.e(TAG, it)
                })
        )
    }

    /**
     * History is read on workerScheduler, but the map to HistoryItemModel runs after observeOn, so
     * it runs on mainThreadScheduler. A failed read is only logged at debug level, and the view is
     * never told.
     */
    private fun loadSearchHistory(view: View) {
        addDisposable(
            searchHistoryRepository.recentSearches()
                .subscribeOn(workerScheduler)
                .observeOn(mainThreadScheduler)
                .map { mapper.map(it) }
                .subscribe(
                    { view.showSearchHistory(it) },
                    { Logger.d(TAG, it.toString()) }
                )
        )
    }

    private fun observeBackClicks(view: View) {
        addDisposable(view.backButtonClicks()
            .subscribe {
                view.clearCurrentSearchTerm()
                view.navigateBack()
            }
        )
    }

    private fun observeHasText(view: View) {
        addDisposable(view.hasText()
            .subscribe {
                view.setClearTextFieldVisibility(it)
            }
        )
    }

    private fun observeClearFieldClicks(view: View) {
        addDisposable(view.clearSearchTextFieldClicks()
            .subscribe {
                view.clearCurrentSearchTerm()
            }
        )
    }

    /**
     * The view's list is emptied at once, without waiting for removeSearchHistory's background
     * delete to finish.
     */
    private fun observeClearTermsClicks(view: View) {
        addDisposable(view.clearTermsClicks()
            .subscribe {
                view.clearSearchHistory()
                removeSearchHistory()
            }
        )
    }

    /**
     * Empty terms are dropped before loading is shown. Each remaining term is saved to history and
     * searched on workerScheduler. Because flatMap is used, searches can overlap, and results
     * reach handleProductList in the order they complete.
     */
    private fun observeSearchTermSelected(view: View) {
        addDisposable(
            view.searchTermSelected()
                .filter { it.isNotEmpty() }
                .observeOn(mainThreadScheduler)
                .doOnEach {
                    view.showLoading()
                }
                .observeOn(workerScheduler)
                .flatMap { searchTerm ->
                    // Remembered so it can be shown in an error message
                    this.searchTermUsed = searchTerm

                    // Kept as its own subscription so a failed history write is only logged and
                    // never stops the product search below.
                    addDisposable(
                        searchHistoryRepository.addHistoryItems(listOf(HistoryItem(searchTerm)))
                            .subscribeOn(workerScheduler)
                            .observeOn(mainThreadScheduler)
                            .subscribe({ }, { Logger.e(TAG, it) })
                    )

                    getProductListObservable(view, searchTerm, isHistoricalSearch = false)
                }
                .observeOn(mainThreadScheduler)
                .subscribe({ productList ->
                    handleProductList(view, productList)
                }, {
                    // Errors are already reported in doOnError
                    Logger.e(TAG, it, "Error in main chain")
                })
        )
    }

    /**
     * Like the typed-term chain, but the term is not written to history again, and a failure is
     * shown without naming the term.
     */
    private fun observeHistoricalTermClicks(view: View) {
        addDisposable(
            view.historicalSearchTermSelected()
                .filter { it.isNotEmpty() }
                .observeOn(mainThreadScheduler)
                .doOnEach {
                    view.showLoading()
                    // A recent search never leaves its term in the field
                    view.clearCurrentSearchTerm()
                }
                .observeOn(workerScheduler)
                .flatMap { searchTerm ->
                    getProductListObservable(view, searchTerm, isHistoricalSearch = true)
                }
                .observeOn(mainThreadScheduler)
                .subscribe({
                    handleProductList(view, it)
                }, {
                    // Errors are already reported in doOnError
                    Logger.e(TAG, it, "Error in main chain")
                })
        )
    }

    /**
     * Turns the Single into an Observable so that, after doOnError reports the failure on the main
     * thread, onErrorResumeNext completes it empty. The outer flatMap then sees no item and no
     * error, so later terms can still search. For example, a failed typed search for "boots" calls
     * showError("boots"), while a failed history pick calls showError(null).
     */
    private fun getProductListObservable(view: View, searchTerm: String, isHistoricalSearch: Boolean): Observable<ProductList> {
        return getProductListWithSearchTerm(searchTerm)
            .toObservable()
            .observeOn(mainThreadScheduler)
            .doOnError {
                Logger.e(TAG, it, "Error while retrieving list with search term $searchTerm")
                if (isHistoricalSearch) {
                    view.showError(null)
                } else {
                    view.showError(searchTerm)
                }
            }
            .onErrorResumeNext(Observable.empty())
    }

    /**
     * The term shown comes from the result's currentQuery via getSearchTerm, not from the term the
     * user entered. An empty products list leads to showNoResults, and any other list leads to
     * showProductResults.
     */
    private fun handleProductList(view: View, productList: ProductList) {
        val currentSearchTerm = productList.currentQuery.getSearchTerm()
        if (productList.products.isEmpty()) {
            view.showNoResults(currentSearchTerm)
        } else {
            view.showProductResults(currentSearchTerm)
        }
    }

    private fun observeNetworkChanges(view: View) {
        addDisposable(
            view.networkChanges()
                .subscribe { isConnected ->
                    onNetworkChanged(isConnected!!, view)
                }
        )
    }

    /**
     * true hides the error state, and false shows the offline state.
     */
    private fun onNetworkChanged(isConnected: Boolean, view: View) {
        if (isConnected) {
            view.hideError()
        } else {
            view.showOffline()
        }
    }

    /**
     * Clears stored history on workerScheduler with no callbacks, so the view hears nothing about
     * the outcome.
     */
    private fun removeSearchHistory() {
        addDisposable(
            searchHistoryRepository.clearHistory()
                .subscribeOn(workerScheduler)
                .observeOn(mainThreadScheduler)
                .subscribe()
        )
    }

    /**
     * Builds a page-view model named "search"; attachView calls this once per attach.
     */
    private fun trackSearchScreen() =
        analyticsManager.trackPageView(PageViewAnalyticsModel().apply { pageName = "search" })

    /**
     * Every search here sends the term wrapped in Query, a fixed second argument of 0, and the
     * code of a relevance sort built from SortCode.RELEVANCE.
     */
    private fun getProductListWithSearchTerm(searchTerm: String): Single<ProductList> =
        productListRepository.fetchSearchProducts(
            Query(searchTerm),
            0,
            Sort(SortCode.RELEVANCE, SortName(SortCode.RELEVANCE.name), false).code
        )

    companion object

    /**
     * The methods that return Observable are the inputs the presenter subscribes to in attachView,
     * and the rest are commands the presenter sends to the screen.
     */
    interface View : BasePresenter.PresenterView {
        fun showProductResults(searchTerm: String)
        fun showSearchHistory(items: List<HistoryItemModel>)
        fun setClearTextFieldVisibility(visible: Boolean)
        fun showNoResults(searchTerm: String)
        fun showError(searchTerm: String?)
        fun showLoading()
        fun hideError()
        fun initSearchView()
        fun clearCurrentSearchTerm()
        fun navigateBack()
        fun clearSearchHistory()
        fun showOffline()
        fun networkChanges(): Observable<Boolean>
        fun backButtonClicks(): Observable<Any>
        fun hasText(): Observable<Boolean>
        fun visualSearchBarcodeClicks(): Observable<Any>
        fun visualSearchCameraClicks(): Observable<Any>
        fun hideKeyboard()
        fun openVisualPhotoSearch()
        fun openVisualBarcodeSearch()
        fun clearSearchTextFieldClicks(): Observable<Any>
        fun clearTermsClicks(): Observable<Any>
        fun searchTermSelected(): Observable<String>
        fun historicalSearchTermSelected(): Observable<String>
    }
}
