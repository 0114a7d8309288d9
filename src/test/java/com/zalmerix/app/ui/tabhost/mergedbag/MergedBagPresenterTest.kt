/*
 * Checks how MergedBagPresenter keeps the bag and saved items tab titles, and the chosen tab, in
 * step with the ShopApiEnvironment. Page records titles as short strings and shown tabs in lists.
 * It takes tab events from two PublishSubjects, and its deep link stream never emits. Bag and
 * saved items changes are made directly on the environment after attachView, so the titles that
 * follow come from the presenter following those stores.
 */
package com.zalmerix.app.ui.tabhost.mergedbag

import android.app.Application
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MergedBagPresenterTest {
    private val env = ShopApiEnvironment().apply { signInAnonymously() }

    @After
    fun tearDown() = env.close()

    /**
     * Builds a new presenter on each call, so what a second page sees can only come from the
     * environment's stores.
     */
    private fun presenter() = MergedBagPresenter(env.settings, env.savedItems, env.bag, env.analytics, Schedulers.trampoline())

    @Test
    fun bothTabsCountTheirItemsAndTheLastTabIsKept() {
        val view = Page()
        presenter().attachView(view)

        env.bag.addToBag(SIZE_10, 2).blockingGet()
        env.savedItems.addSavedItem(SizeCode(SIZE_12)).blockingGet()
        // One entry of quantity 2 gives "bag 2", so the bag title counts items rather than
        // entries.
        assertEquals(listOf("bag 2", "saved 1"), view.titles)

        view.init.onNext(MergedBagTab.BAG)
        view.selected.onNext(MergedBagTab.SAVED_ITEMS)
        // The init event shows BAG, then the selection shows SAVED_ITEMS; that last choice is what
        // a later page restores.
        assertEquals(listOf(MergedBagTab.BAG, MergedBagTab.SAVED_ITEMS), view.shown)

        // The page opened again shows the tab chosen last, not the one asked for.
        val again = Page()
        presenter().attachView(again)
        again.init.onNext(MergedBagTab.BAG)
        assertEquals(listOf(MergedBagTab.SAVED_ITEMS), again.shown)
    }

    @Test
    fun anEmptiedBagClearsItsCount() {
        val view = Page()
        presenter().attachView(view)
        val entry = env.bag.addToBag(SIZE_10, 1).blockingGet().entries.single()
        env.bag.deleteFromBag(entry.entryId).blockingGet()
        // Deleting the only entry clears the title instead of showing "bag 0".
        assertEquals(listOf("bag 1", "bag clear"), view.titles)
    }

    class Page : MergedBagPresenter.MergedBagView {
        val init = PublishSubject.create<MergedBagTab>()
        val selected = PublishSubject.create<MergedBagTab>()
        val titles = mutableListOf<String>()
        val shown = mutableListOf<MergedBagTab>()
        override fun showMergedTab(tab: MergedBagTab) { shown += tab }
        override fun showBagCount(count: Int) { titles += "bag $count" }
        override fun showSavedItemsCount(count: Int) { titles += "saved $count" }
        override fun deeplinkEvents(): Observable<MergedBagTab> = Observable.never()
        override fun mergedTabInitEvents(): Observable<MergedBagTab> = init
        override fun mergedTabSelectedEvents(): Observable<MergedBagTab> = selected
        override fun clearBagTabTitle() { titles += "bag clear" }
        override fun clearSavedItemsTabTitle() { titles += "saved clear" }
    }

    companion object {
        const val SIZE_10 = "50010100102"
        const val SIZE_12 = "50010100103"
    }
}
