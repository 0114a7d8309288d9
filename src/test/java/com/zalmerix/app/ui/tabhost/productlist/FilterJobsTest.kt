/*
 * Exercises the product list presenter and the facet presenter through hand-written views that
 * record each call and expose subjects the test pushes events into. Both presenters get trampoline
 * schedulers. The refine tests still poll the recorded counts with await, and the lists they read
 * are synchronized. The refine tests follow a fixed order: attach, wait for the first count, click
 * a facet, wait for the count to change, then apply or clear. The facet test reads its results
 * straight after each event, without polling.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.app.Application
import com.zalmerix.domain.data.products.list.Facet
import com.zalmerix.domain.data.products.list.FacetValue
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.toggleSelection
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections

/** Filter: the refine page counts the results of each choice live, against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own environment, which
     * tearDown closes.
     */
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun pickingAFacetValueCountsItsResultsAndApplyHandsOnTheQuery() {
        val view = RefineView()
        val presenter = ProductListPresenter("uk-womens-dresses", Query(""), env.productLists, env.analytics,
            Schedulers.trampoline(), Schedulers.trampoline())
        presenter.attachView(view)
        // The first count shown is the unfiltered total, and it is the baseline that the later
        // counts and the clear step return to.
        val all = await { view.counts.firstOrNull() }
        val colour = view.facets.last().first { it.key.code == "colour" }
        // This is a colour value with fewer results than the total, so picking it must change the
        // count. RefineView applies the same rule against the latest count, which at this point is
        // still the total, so both pick the same value.
        val value = colour.values.first { it.count < all }

        view.facetClicks.onNext(colour)
        // Waits until a count equal to the picked value's own count appears. For example, a total
        // of 2 with a colour counted 1 needs a shown 1.
        await { view.counts.lastOrNull()?.takeIf { it == value.count } }
        assertTrue(view.clearShown.last())

        view.apply.onComplete()
        val applied = view.applied.single()
        // The applied query is expected to end in the colour facet code followed by the value's
        // code.
        assertTrue(applied.value.endsWith("colour:${value.key.code}"))
        // Fetching the first page with the applied query alone must give the same total that the
        // live count showed.
        assertEquals(value.count, env.productLists.fetchCategoryProducts("uk-womens-dresses", applied, 0, null)
            .blockingGet().pagination.totalResults)

        // Clearing must bring the count back to the unfiltered total and hide the clear action.
        view.clears.onNext(Unit)
        await { view.counts.lastOrNull()?.takeIf { it == all } }
        assertTrue(!view.clearShown.last())
    }

    @Test
    fun clearingTheFiltersOfASearchGoesBackToItsTerm() {
        val view = RefineView()
        ProductListPresenter("", Query("dress"), env.productLists, env.analytics,
            Schedulers.trampoline(), Schedulers.trampoline()).attachView(view)
        val all = await { view.counts.firstOrNull() }
        view.facetClicks.onNext(view.facets.last().first { it.key.code == "colour" })
        // The test assumes one count per step: index 0 on attach, 1 after the pick, and 2 after
        // the clear below.
        await { view.counts.getOrNull(1) }

        view.clears.onNext(Unit)
        assertEquals(all, await { view.counts.getOrNull(2) })
        assertTrue(!view.clearShown.last())
    }

    @Test
    fun singleSelectFacetKeepsOneValueMultiSelectTogglesAndClearResets() {
        // Values are built unselected, with the code doubling as the display name, so the
        // assertions can read selections back by name.
        fun value(code: String) = FacetValue(com.zalmerix.domain.data.products.list.FacetKey(code), 1, null, code, Query(""), false)
        // This is a size facet with multiSelect off, which the copy below turns on for the second
        // page.
        val single = Facet(com.zalmerix.domain.data.products.list.FacetKey("size"), false, false, "Size", 1, "", listOf(value("8"), value("10")), true)
        val view = FacetPage()
        FacetPresenter(env.analytics, single).attachView(view)

        view.picks.onNext(value("8"))
        view.picks.onNext(value("10"))
        view.apply.onComplete()
        // With single selection the second pick replaces the first, so only 10 is left selected.
        assertEquals(listOf("10"), view.made!!.values.filter { it.selected }.map { it.name })

        val multi = FacetPage()
        FacetPresenter(env.analytics, single.copy(multiSelect = true)).attachView(multi)
        multi.picks.onNext(value("8"))
        multi.picks.onNext(value("10"))
        multi.picks.onNext(value("8"))
        // There is one entry per show or hide call: false on attach, then true after each of the
        // three picks. The picks 8, 10, 8 leave 10 selected, so the clear action stays shown.
        assertEquals(listOf(false, true, true, true), multi.clearShown)
        multi.clears.onNext(Unit)
        // Clearing must hide the clear action; after it, the single pick of 8 is the only
        // selection applied.
        assertEquals(false, multi.clearShown.last())
        multi.picks.onNext(value("8"))
        multi.apply.onComplete()
        assertEquals(listOf("8"), multi.made!!.values.filter { it.selected }.map { it.name })
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds, and returns the first non-null
     * value read; null means not ready yet.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(200) { read()?.let { return it }; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    /** The refine page as FacetsView presents it; a facet pick selects its first smaller value. */
    private class RefineView : ProductListPresenter.ProductListPresenterView {
        /**
         * counts, facets and clearShown are synchronized because await reads them repeatedly while
         * calls append to them.
         */
        val counts: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        val facets: MutableList<List<Facet>> = Collections.synchronizedList(mutableListOf())
        val clearShown: MutableList<Boolean> = Collections.synchronizedList(mutableListOf())
        /**
         * applied is a plain list because it is only read after apply has completed.
         */
        val applied = mutableListOf<Query>()
        val facetClicks = PublishSubject.create<Facet>()
        val clears = PublishSubject.create<Unit>()
        /**
         * Completing this subject is the apply event; a CompletableSubject completes only once, so
         * apply fires one time per view.
         */
        val apply = CompletableSubject.create()

        override fun showLoading() {}
        override fun hideLoading() {}
        override fun clearActions(): Observable<Unit> = clears
        override fun facetSelections(): Observable<Facet> = facetClicks
        override fun applyChanges(): Completable = apply
        override fun showItemCount(itemCount: Int) { counts += itemCount }
        override fun showFacets(facets: List<Facet>) { this.facets += facets }
        override fun hideClearAction() { clearShown += false }
        override fun showClearAction() { clearShown += true }
        override fun showUpdatedQuery(query: Query) { applied += query }
        /**
         * Any error report fails the test at once.
         */
        override fun showError() = throw AssertionError("no error expected")
        override fun showFacetValueSelection(facet: Facet): Single<Facet> {
            // The baseline is the latest count shown, so the value is picked against the total
            // current when the facet was clicked.
            val all = counts.last()
            val pick = facet.values.first { it.count < all }
            // Only the chosen value is toggled, and every other value is kept as it was.
            return Single.just(facet.copy(values = facet.values.map { if (it == pick) it.toggleSelection() else it }))
        }
    }

    private class FacetPage : FacetPresenter.FacetPresenterView {
        val picks = PublishSubject.create<FacetValue>()
        val clears = PublishSubject.create<Unit>()
        val apply = CompletableSubject.create()
        val clearShown = mutableListOf<Boolean>()
        /**
         * Holds the facet from the latest showSelectionMade, and stays null until apply produces
         * one.
         */
        var made: Facet? = null

        override fun applyEvents(): Completable = apply
        override fun showFacet(facet: Facet) {}
        override fun showSelectionMade(facet: Facet) { made = facet }
        override fun observeFacetValueSelections(): Observable<FacetValue> = picks
        override fun observeClearActions(): Observable<Unit> = clears
        override fun hideClearAction() { clearShown += false }
        override fun showClearAction() { clearShown += true }
    }
}
