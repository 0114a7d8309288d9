/*
 * Exercises the bag repository for an anonymous shopper: adding, editing and deleting entries,
 * moving items to and from saved items, applying coupons, and the suspend variants that return a
 * Result instead of failing the stream. The environment signs in anonymously while it is being
 * built, before bag is read from it.
 */
package com.zalmerix.external.repository.nativeBag

import android.app.Application
import com.zalmerix.domain.data.nativeBag.InvalidCouponException
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.repository.Result
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BagJobsTest {
    private val env = ShopApiEnvironment().apply { signInAnonymously() }
    private val bag = env.bag

    @After
    fun tearDown() = env.close()

    @Test
    fun addChangeSizeAndQuantityThenRemove() {
        // Subscribed before any change so every count is captured: 0 at the start, 1 after adding
        // one, 2 after raising the single entry's quantity to 2, and 0 after deleting. The count
        // therefore follows quantities rather than entries.
        val count = bag.bagCount.test()
        assertTrue(bag.getBagContents().blockingGet().entries.isEmpty())

        val added = bag.addToBag(SIZE_10, 1).blockingGet().entries.single()
        val (changed, reduced) = bag.editBag(added.entryId, SIZE_12, 2).blockingGet()
        val entry = changed.entries.single()
        assertEquals(SIZE_12, entry.selectedSizeProductCode)
        assertEquals(2, entry.quantity)
        // editBag returns a pair whose second part is null in this case, where the quantity goes
        // up.
        assertNull(reduced)

        assertTrue(bag.deleteFromBag(entry.entryId).blockingGet().entries.isEmpty())
        count.assertValues(0, 1, 2, 0)
    }

    @Test
    fun movesBetweenBagAndSavedItems() {
        val entry = bag.addToBag(SIZE_10, 1).blockingGet().entries.single()

        val afterMove = bag.removeFromBagAndAddToSavedItem(SizeCode(SIZE_10), entry.entryId).blockingGet()
        assertTrue(afterMove.entries.isEmpty())
        // Saving by the size code lists the item under its colour code, COLOUR.
        assertEquals(listOf(COLOUR), env.savedItems.getSavedItems("app-uk-site").blockingGet().items.map { it.colourCode.code })

        // SIZE_10 fills both size-code arguments, with a quantity of 1.
        val back = bag.addToBagAndRemoveSavedItem(SizeCode(SIZE_10), SizeCode(SIZE_10), 1).blockingGet()
        assertEquals(listOf(SIZE_10), back.entries.map { it.selectedSizeProductCode })
        assertTrue(env.savedItems.getSavedItems("app-uk-site").blockingGet().items.isEmpty())
        assertTrue(env.savedItems.observeIsSaved(ColourCode(COLOUR)).blockingFirst().not())
    }

    @Test
    fun couponsAddRemoveAndUnknownCode() {
        bag.addToBag(SIZE_10, 2).blockingGet()
        val promo = env.promoCodes

        assertEquals(listOf("SAVE10"), promo.addCoupon("SAVE10").blockingGet().coupons.map { it.couponCode })
        assertTrue(promo.removeCoupon("SAVE10").blockingGet().coupons.isEmpty())
        // An unknown code fails the stream with InvalidCouponException.
        promo.addCoupon("NOSUCHCODE").test().apply { awaitTerminalEvent() }.assertError(InvalidCouponException::class.java)
    }

    @Test
    fun suspendCallsAnswerWithResults() = runBlocking {
        val added = bag.addToBagMVVM(SIZE_10, 1)
        assertEquals(listOf(SIZE_10), (added as Result.Success).body.entries.map { it.selectedSizeProductCode })

        val unknown = env.promoCodes.addCouponMVVM("NOSUCHCODE")
        // The same unknown coupon that errors the Single in the coupon test comes back here as a
        // Result.Failure value.
        assertTrue(unknown is Result.Failure)
    }

    companion object {
        const val COLOUR = "500101001"
        const val SIZE_10 = "50010100102"
        const val SIZE_12 = "50010100103"
    }
}
