/*
 * Backs the product list refine screen. A BehaviorSubject holds the current Query, and each new
 * value refetches results to show the count, the facets and the clear button. Clear actions and
 * facet value choices push new queries into that subject, and the apply signal hands the latest
 * query back to the view. The four subscriptions are all made in attachView and share only that
 * subject.
 */
package com.zalmerix.app.ui.tabhost.productlist

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.presenter.BasePresenter.PresenterView
import com.zalmerix.domain.data.products.list.Facet
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.products.list.mergeWith
import com.zalmerix.external.repository.productlist.ProductListRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class ProductListPresenter(
        private val categoryCode: String,
        private val initialQuery: Query,
        private val repository: ProductListRepository,
        private val analyticsManager: AnalyticsManager,
        private val ioScheduler: Scheduler,
        private val uiScheduler: Scheduler
) : BasePresenter<ProductListPresenter.ProductListPresenterView>()
{

    /**
     * Seeded with the initial query so that a fetch starts at attach and value is never null
     * later.
     */
    private val queriesSubject = BehaviorSubject.createDefault(initialQuery)

    override fun attachView(view: ProductListPresenterView) {
        super.attachView(view)
        
        analyticsManager.trackPageView(PageViewAnalyticsModel("product list page refine"))

        addDisposable(
                queriesSubject.switchMap { query ->
                    view.clearActions().doOnNext {
                        when {
                            // Clearing goes back to the initial query without its parameters, or
                            // to an empty query when the initial one had an empty value.
                            initialQuery.value.isNotEmpty() -> queriesSubject.onNext(Query(initialQuery.removeParams()))
                            else                            -> queriesSubject.onNext(Query(""))
                        }
                    }
                }.subscribe()
        )

        addDisposable(
                queriesSubject
                        .doOnNext { view.showLoading() }
                        .switchMapSingle {
                            (if (categoryCode.isEmpty()) repository.fetchSearchProducts(it, 0, SortCode.RELEVANCE, 1) else repository.fetchCategoryProducts(categoryCode, it, 0, SortCode.RELEVANCE, 1))
                                    .subscribeOn(ioScheduler)
                                    .observeOn(uiScheduler)
                                    .onErrorResumeNext { view.showError(); view.hideLoading(); Single.never() }
                                    .doOnSuccess { view.showItemCount(it.pagination.totalResults) }
                                    .doOnSuccess { view.showFacets(it.facets) }
                                    .doOnSuccess { view.hideLoading() }
                                    .doOnSuccess {
                                        // The clear button shows while any value of any facet is
                                        // selected.
                                        when (it.facets.flatMap { it.values }.any { it.selected }) {
                                            true -> view.showClearAction()
                                            else -> view.hideClearAction()
                                        }
                                    }
                        }
                        .subscribe()
        )

        addDisposable(
                queriesSubject.switchMap { query ->
                    view.facetSelections().flatMapSingle { facet -> view.showFacetValueSelection(facet).doOnSuccess { facetValues -> queriesSubject.onNext(query.mergeWith(facetValues)) } }
                }.subscribe()
        )

        addDisposable(
                view.applyChanges()
                        .doOnComplete { view.showUpdatedQuery(queriesSubject.value!!) }
                        .subscribe()
        )
    }

    interface ProductListPresenterView : PresenterView {
        fun showLoading()
        fun hideLoading()
        fun clearActions(): Observable<Unit>
        fun facetSelections(): Observable<Facet>
        fun applyChanges(): Completable
        fun showItemCount(itemCount: Int)
        fun showFacets(facets: List<Facet>)
        fun hideClearAction()
        fun showClearAction()
        fun showUpdatedQuery(query: Query)
        fun showFacetValueSelection(facet: Facet): Single<Facet>
        fun showError()
    }
}
