/*
 * Turns a product list view's reactive inputs into calls back on that view. On attach, two
 * subscriptions are built from the view's parameter stream, and each new Parameters emission
 * restarts both the sort pipeline and the refine pipeline. Repeated sorts are dropped before
 * showNewSort is called; a refine click asks the view for a Query, which is then passed to
 * showNewQuery.
 */
package com.zalmerix.app.ui.tabhost.productlist

import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.Sort

import io.reactivex.Observable

class ProductListPresenter2 : BasePresenter<ProductListPresenter2.ProductListView2>() {
    override fun attachView(view: ProductListView2) {
        super.attachView(view)

        // Each new Parameters emission drops the previous sort subscription, so only sorts emitted
        // after the latest emission are handled; the parameters value itself is ignored here.
        val sortSub = view.parameterObservable()
                .switchMap { sortChanges(view) }
                .subscribe()
        addDisposable(sortSub)

        val refineSub = view.parameterObservable()
                .switchMap { refineChanges(view, it) }
                .subscribe()
        addDisposable(refineSub)
    }

    private fun sortChanges(view: ProductListView2): Observable<Sort> {
        return view.sortObservable()
                .distinctUntilChanged()
                .doOnNext { applySort(view, it) }
    }

    private fun applySort(view: ProductListView2, sort: Sort) {
        view.showNewSort(sort)
    }

    private fun refineChanges(view: ProductListView2, parameters: ProductListPresenter2.Parameters): Observable<Query> {
        // A later click while a refine request is pending discards that earlier request's result.
        return view.refineClickedObservable()
                .switchMap { fetchRefine(view, parameters) }
                .doOnNext { applyQuery(view, it) }
    }

    private fun fetchRefine(view: ProductListView2, parameters: ProductListPresenter2.Parameters): Observable<Query> {
        return view.showRefine(parameters)
    }

    private fun applyQuery(view: ProductListView2, query: Query) {
        view.showNewQuery(query)
    }

    interface ProductListView2 : BasePresenter.PresenterView {
        fun showNewSort(sort: Sort)

        fun showNewQuery(query: Query)

        fun showRefine(parameters: ProductListPresenter2.Parameters): Observable<Query>

        fun parameterObservable(): Observable<ProductListPresenter2.Parameters>

        fun sortObservable(): Observable<Sort>

        fun refineClickedObservable(): Observable<Unit>

    }

    data class Parameters(val category: String, val query: Query, val sort: List<Sort>)

}
