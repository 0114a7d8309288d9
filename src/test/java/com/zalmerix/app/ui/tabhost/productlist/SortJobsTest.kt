/*
 * Checks ProductListPresenter2 through a Panel view whose subjects feed the parameters, sort and
 * refine streams, and checks ProductSortAdapter on its own. The presenter test pushes parameters,
 * then sorts, and expects a repeated sort to be shown once until new parameters arrive. A refine
 * click must hand the current parameters to showRefine and show the query it returns. The adapter
 * test checks which position the adapter selects for a given list of sorts.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.app.Application
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.Sort
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.products.list.SortName
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Sort: the tab panel hands a changed sort, and the refine page's query, on to the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SortJobsTest {
    /**
     * newest is built unselected and cheapest selected, which the adapter test relies on.
     */
    private val newest = Sort(SortCode.NEWEST, SortName("Newest"), false)
    private val cheapest = Sort(SortCode.PRICE_ASC, SortName("Price low to high"), true)

    @Test
    fun changedSortsAndRefinedQueriesGoToTheList() {
        val panel = Panel()
        ProductListPresenter2().attachView(panel)
        val parameters = ProductListPresenter2.Parameters("uk-womens-dresses", Query(""), listOf(newest, cheapest))

        panel.parameters.onNext(parameters)
        panel.sorts.onNext(newest)
        // The repeated newest is expected to be dropped, so shownSorts gains it only once.
        panel.sorts.onNext(newest)
        panel.sorts.onNext(cheapest)
        // A new page of results restarts the sort stream, so the same sort counts again.
        panel.parameters.onNext(parameters)
        panel.sorts.onNext(cheapest)
        assertEquals(listOf(newest, cheapest, cheapest), panel.shownSorts)

        panel.refineClicks.onNext(Unit)
        // The refine click must pass on the latest parameters, and the query the view returns must
        // be shown exactly once.
        assertEquals(listOf(parameters), panel.refined)
        assertEquals(listOf(Query("::colour:black")), panel.shownQueries)
    }

    @Test
    fun sortSpinnerSelectsTheSelectedSortOrTheFirst() {
        val adapter = ProductSortAdapter(RuntimeEnvironment.getApplication())
        adapter.sorts = listOf(newest, cheapest)
        // The adapter must select position 1 because cheapest is the selected sort.
        assertEquals(1, adapter.getSelectedPosition())
        assertEquals(listOf("Newest", "Price low to high"), (0 until adapter.count).map { adapter.getItem(it) })
        adapter.sorts = listOf(newest)
        // With no selected sort, the first one, at position 0, is used.
        assertEquals(0, adapter.getSelectedPosition())
    }

    private class Panel : ProductListPresenter2.ProductListView2 {
        val parameters = PublishSubject.create<ProductListPresenter2.Parameters>()
        val sorts = PublishSubject.create<Sort>()
        val refineClicks = PublishSubject.create<Unit>()
        val shownSorts = mutableListOf<Sort>()
        val shownQueries = mutableListOf<Query>()
        val refined = mutableListOf<ProductListPresenter2.Parameters>()

        override fun showNewSort(sort: Sort) { shownSorts += sort }
        override fun showNewQuery(query: Query) { shownQueries += query }
        override fun showRefine(parameters: ProductListPresenter2.Parameters): Observable<Query> {
            refined += parameters
            // The answer is a fixed single query, so the test can check exactly what the presenter
            // shows afterwards.
            return Observable.just(Query("::colour:black"))
        }
        override fun parameterObservable(): Observable<ProductListPresenter2.Parameters> = parameters
        override fun sortObservable(): Observable<Sort> = sorts
        override fun refineClickedObservable(): Observable<Unit> = refineClicks
    }
}
