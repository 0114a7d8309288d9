/*
 * Checks that BagService.addToBag, called with no auth token, first registers an anonymous user
 * through AuthenticationService, then adds the item. The cart it returns must hold one entry with
 * the size code and quantity 2. After that, hasBagChanged must report that the bag is unchanged.
 */
package com.zalmerix.app.service

import android.app.Application
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BagServiceTest {
    private val env = ShopApiEnvironment()
    private val auth = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )
    /**
     * BagService takes the same env.bag that auth uses, so both see one bag.
     */
    private val service = BagService(env.bag, auth)

    @After
    fun tearDown() = env.close()

    @Test
    fun addToBagRegistersAnAnonymousUserFirst() {
        assertFalse(auth.hasAuthToken())

        // Quantity 2 of SIZE_10. blockingGet throws if the add fails.
        val cart = service.addToBag(SIZE_10, 2, false).blockingGet()

        assertTrue(env.tokens.isAnonUser())
        // The list must hold exactly the one entry, as a pair of size code and quantity.
        assertEquals(listOf(SIZE_10 to 2), cart.entries.map { it.selectedSizeProductCode to it.quantity })
        // The cart just cached counts as unchanged when fetched again.
        assertFalse(service.hasBagChanged().blockingGet().first)
    }

    companion object {
        /**
         * A fixed product code used as the selected size.
         */
        const val SIZE_10 = "50010100102"
    }
}
