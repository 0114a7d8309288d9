package com.zalmerix.app.ui.tabhost.bag.state

import com.zalmerix.domain.data.nativeBag.Cart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.zalmerix.domain.data.nativeBag.SubTotal
import com.zalmerix.domain.data.nativeBag.TotalPrice
import java.util.Date

class BagViewStateTest {
    private val bag = BagData(
        Cart("c1", "t1", Date(0), emptyList(), TotalPrice("GBP", 0.0, "£0.00", false), null, SubTotal("£0.00", "GBP", 0.0), null, emptyList()),
        null, "United Kingdom", false
    )

    @Test
    fun transitions() {
        val loaded = BagViewState().withLoading().withBagData(bag)
        assertEquals(BagViewState(isLoading = false, bagData = bag, areItemsVisible = true), loaded)

        // An error keeps the bag on screen under the message.
        val failed = loaded.withErrorData(1, 2, BagErrorType.NETWORK)
        assertEquals(bag, failed.bagData)
        assertEquals(BagErrorData(true, 1, 2, BagErrorType.NETWORK), failed.errorData)

        // A later load clears the error; an empty bag drops the items and keeps who is signed in.
        assertFalse(failed.withBagData(bag).errorData!!.isVisible)
        val empty = failed.withEmptyBagStatus(true)
        assertNull(empty.bagData)
        assertEquals(EmptyBagStatus(isEmpty = true, isSignedIn = true), empty.emptyBagStatus)
        assertFalse(empty.areItemsVisible || empty.errorData!!.isVisible)

        // Loading again shows the list area with nothing in it.
        assertTrue(empty.withLoading().let { it.isLoading && it.areItemsVisible && it.bagData == null })
    }
}
