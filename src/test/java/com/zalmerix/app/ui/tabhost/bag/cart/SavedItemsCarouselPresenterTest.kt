/*
 * Checks that moving a saved item that has only a colour into the bag first asks the view for a
 * size. The test saves a colour code and binds that saved item to a Card view, then clicks it. It
 * waits for the bag's answer and checks the calls made on the card, the bag's contents and the
 * saved list. Card records each view call as a short tag and answers the size prompt with the
 * option whose name matches the size it was given.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import android.app.Application
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedItemsCarouselPresenterTest {
    /**
     * Anonymous sign-in at construction gives the bag and the saved items a user before the test
     * runs.
     */
    private val env = ShopApiEnvironment().apply { signInAnonymously() }
    private val auth = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )
    private val presenter =
        SavedItemsCarouselPresenter(BagService(env.bag, auth), env.analytics, Schedulers.trampoline(), Schedulers.trampoline())

    @After
    fun tearDown() = env.close()

    @Test
    fun aSavedColourAsksForASizeThenMovesToTheBag() {
        env.savedItems.addSavedItem(ColourCode(COLOUR)).blockingGet()
        val item = env.savedItems.getSavedItems(SITE).blockingGet().items.single()
        // The card will pick the size option named "12" when asked.
        val card = Card("12")

        presenter.bind(card, item)
        // A PublishSubject drops values sent before anything subscribes, so the click is sent only
        // after bind.
        card.clicks.onNext(item)
        // The bag answers on its own IO thread.
        val end = System.currentTimeMillis() + 5000
        // Stops at the first of the four outcome tags, or after 5 seconds; the assertions below
        // then report whatever arrived.
        while (card.calls.none { it in setOf("moved", "generic", "network", "full") } && System.currentTimeMillis() < end) Thread.sleep(10)

        // Both price setters log the same "price" tag, so those are dropped. The rest must come in
        // this order: the item's name, the size prompt, removal from the carousel, then the moved
        // message.
        assertEquals(listOf("Floral Midi Dress", "size", "removed", "moved"), card.calls.filter { it != "price" })
        // The bag holds the size picked at the prompt, and the saved list is left empty.
        assertEquals(listOf(SIZE_12), env.bag.getBagContents().blockingGet().entries.map { it.selectedSizeProductCode })
        assertTrue(env.savedItems.getSavedItems(SITE).blockingGet().items.isEmpty())
    }

    class Card(private val size: String) : SavedItemsCarouselPresenter.SavedItemsView {
        val clicks = PublishSubject.create<SavedItem>()
        /**
         * Synchronized because the bag answers on another thread while the test thread reads the
         * list.
         */
        val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        override fun setCurrentPrice(price: String) { calls += "price" }
        override fun setPreviousPrice(price: String) { calls += "price" }
        override fun populateSizeSpinner(it: List<SizeOption>): Observable<SizeOption> {
            calls += "size"
            // first() throws if no option has that size name, which fails the test at the prompt.
            return Observable.just(it.first { o -> o.sizeName.name == size })
        }
        override fun movedToSavedBagClickEvents(): Observable<SavedItem> = clicks
        override fun showGenericError() { calls += "generic" }
        override fun showNetworkError() { calls += "network" }
        override fun showMovedToBag() { calls += "moved" }
        override fun showCartSizeError() { calls += "full" }
        override fun removeSelf() { calls += "removed" }
        override fun showName(itemName: String) { calls += itemName }
    }

    companion object {
        const val SITE = "app-uk-site"
        const val COLOUR = "500101001"
        const val SIZE_12 = "50010100103"
    }
}
