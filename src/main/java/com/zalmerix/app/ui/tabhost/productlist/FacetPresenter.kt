/*
 * Drives the refine screen for one facet and keeps a working copy of its values. Taps change that
 * copy, and the copy goes back to the view only when the view's apply signal completes. At the
 * start, or on each clear action, a base list is shown and then folded with each value tap. Every
 * folded list sets the clear button and re-arms the wait for apply.
 */
package com.zalmerix.app.ui.tabhost.productlist

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.presenter.BasePresenter.PresenterView
import com.zalmerix.domain.data.products.list.Facet
import com.zalmerix.domain.data.products.list.FacetValue
import com.zalmerix.domain.data.products.list.toggleSelection
import io.reactivex.Completable
import io.reactivex.Observable

class FacetPresenter(
        private val analyticsManager: AnalyticsManager,
        private val facet: Facet
) : BasePresenter<FacetPresenter.FacetPresenterView>() {

    override fun attachView(view: FacetPresenterView) {
        super.attachView(view)

        analyticsManager.trackPageView(PageViewAnalyticsModel("product list page refine facet"))

        // Each clear action restarts from all values deselected, and switchMap drops the old fold
        // of taps, so earlier taps no longer count.
        addDisposable(
                view.observeClearActions().map { facet.values.map { it.copy(selected = false) } }
                        .startWith(facet.values)
                        .doOnNext { view.showFacet(facet.copy(values = it)) }
                        .switchMap { currentList ->
                            view.observeFacetValueSelections()
                                    .scan(currentList) { list, facetValue -> if (facet.multiSelect) list.toggleMatchingValue(facetValue) else list.map { it.copy(selected = false) }.toggleMatchingValue(facetValue.toggleSelection()) }
                                    .switchMap { currentList ->
                                        if (currentList.none { it.selected }) {
                                            view.hideClearAction()
                                        } else {
                                            view.showClearAction()
                                        }
                                        // Only completion matters here: a newer list cancels the
                                        // pending wait, so apply always reports the latest list.
                                        view.applyEvents().doOnComplete { view.showSelectionMade(facet.copy(values = currentList)) }.toObservable<Set<FacetValue>>()
                                    }
                        }.subscribe()
        )
    }

    private fun List<FacetValue>.toggleMatchingValue(value: FacetValue) = map { if (it.key == value.key && it.name == value.name) it.toggleSelection() else it }

    interface FacetPresenterView : PresenterView {
        fun applyEvents(): Completable
        fun showFacet(facet: Facet)
        fun showSelectionMade(facet: Facet)
        fun observeFacetValueSelections(): Observable<FacetValue>
        fun observeClearActions(): Observable<Unit>
        fun hideClearAction()
        fun showClearAction()
    }
}
