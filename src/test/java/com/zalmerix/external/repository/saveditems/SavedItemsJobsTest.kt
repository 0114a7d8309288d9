/*
 * Checks the saved-items repository for an anonymous shopper: adding by size, listing, changing
 * the size and removing, plus the case where the server rejects the locally stored list id. The
 * environment signs in anonymously as it is built.
 */
package com.zalmerix.external.repository.saveditems

import android.app.Application
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.external.ShopApiEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedItemsJobsTest {
    private val env = ShopApiEnvironment().apply { signInAnonymously() }
    private val savedItems = env.savedItems

    @After
    fun tearDown() = env.close()

    @Test
    fun addListChangeSizeAndRemove() {
        val count = savedItems.observeSavedItemsCount().test()
        val added = savedItems.addSavedItem(SizeCode("50010100102")).blockingGet()
        // A non-null validId means the add left the list with an id.
        assertTrue(added.savedItemsId.validId() != null)
        assertTrue(savedItems.observeIsSaved(SizeCode("50010100102")).blockingFirst())

        val listed = savedItems.getSavedItems(SITE).blockingGet().items.single()
        // The listed item carries both its colour code and the size it was saved with.
        assertEquals("500101001" to "50010100102", listed.colourCode.code to listed.sizeCode?.code)

        val changed = savedItems.changeProductSize(SITE, SizeCode("50010100102"), SizeCode("50010100104")).blockingGet()
        assertEquals(listOf("50010100104"), changed.items.map { it.sizeCode?.code })

        savedItems.removeSavedItemEntry(SizeCode("50010100104")).blockingAwait()
        assertTrue(savedItems.getSavedItems(SITE).blockingGet().items.isEmpty())
        // The count stream was subscribed before the add yet starts at 1, not 0. It stays at 1
        // through the size change and falls to 0 with the removal.
        assertEquals(listOf(1, 1, 1, 0, 0), count.values())
    }

    @Test
    fun aListTheServerRejectsIsForgotten() {
        savedItems.addSavedItem(ColourCode("500101001")).blockingGet()
        env.signInAnonymously() // another user: the stored list is not theirs

        savedItems.getSavedItems(SITE).test().apply { awaitTerminalEvent() }
            .assertError(InvalidSavedItemsException::class.java)
        // After the rejection, the stored list id is cleared.
        assertEquals("", savedItems.getSavedItemsId().blockingGet().id)
    }

    companion object {
        const val SITE = "app-uk-site"
    }
}
