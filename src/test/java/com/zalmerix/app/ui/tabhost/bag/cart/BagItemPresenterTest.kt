/*
 * Checks which stock and delivery messages BagItemPresenter gives one editable bag row. The test
 * signs in anonymously and adds one size to the bag to get a real entry. Each case then copies
 * that entry with a changed size, variant stock or status, binds it to a fresh recording Row, and
 * compares the filtered message calls with the expected string resource ids. The environment is
 * closed after each test.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import android.app.Application
import com.tigerspike.newlook.R
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.nativeBag.Status
import com.zalmerix.external.ShopApiEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BagItemPresenterTest {
    private val env = ShopApiEnvironment().apply { signInAnonymously() }
    /**
     * Built at construction, so every test starts from the one entry in the bag; single() fails if
     * adding the item yields zero or several entries.
     */
    private val entry = env.bag.addToBag(SIZE_10, 1).blockingGet().entries.single()

    @After
    fun tearDown() = env.close()

    /** A bag row that records what the presenter shows. */
    class Row {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // The dynamic proxy implements each View method by logging its name and arguments and
        // returning null, so any View method whose result the presenter uses would get null.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BagItemPresenter.View::class.java)) { _, m, args ->
            calls += m.name to (args?.toList() ?: emptyList())
            null
        } as BagItemPresenter.View
    }

    @Test
    fun stockMessages() {
        // Keeps only the five message-related calls, in call order, each paired with its first
        // argument (null for a call with none), so other calls on the row do not affect the
        // comparison.
        fun messagesFor(e: Entry) = Row().also { BagItemPresenter().bindEditableItem(e, it.view) }.calls
            .filter { it.first in setOf("setOutOfStockMessage", "setBottomMessage", "setUndeliverable", "showSizeChoices", "showColourChoices") }
            .map { it.first to it.second.firstOrNull() }

        // In stock: no message. Size 14 of this colour has no stock, others do; no size of it has stock in the
        // other colour either, so an empty colour offers the other colour; an undeliverable item says so.
        assertEquals(emptyList<Any>(), messagesFor(entry))
        assertEquals(listOf("setBottomMessage" to R.string.item_size_of_stock_status, "showSizeChoices" to null),
            messagesFor(entry.copy(selectedSizeProductCode = SIZE_14)))
        // Marks every size of the entry's selected colour OUT_OF_STOCK and leaves the other
        // variants unchanged.
        val blackSoldOut = entry.product.variants.map { v ->
            if (v.colourProductCode == entry.selectedColourProductCode) v.copy(sizes = v.sizes.map { it.copy(stock = Status.OUT_OF_STOCK) }) else v
        }
        assertEquals(listOf("setBottomMessage" to R.string.item_color_of_stock_status, "showColourChoices" to null),
            messagesFor(entry.copy(product = entry.product.copy(variants = blackSoldOut))))
        // Dropping every variant after the first leaves no other colour to offer, so the
        // whole-item out-of-stock message is expected instead of a colour choice.
        assertEquals(listOf("setOutOfStockMessage" to R.string.item_out_of_stock_status),
            messagesFor(entry.copy(product = entry.product.copy(variants = blackSoldOut.take(1)))))
        // Stock is available but delivery is not, which yields only the undeliverable message.
        assertEquals(listOf("setUndeliverable" to R.string.item_cannot_be_delivered_status),
            messagesFor(entry.copy(status = Status(Status.AVAILABLE_STOCK, Status.UNDELIVERABLE))))
    }

    companion object {
        const val SIZE_10 = "50010100102"
        const val SIZE_14 = "50010100104"
    }
}
