/*
 * Builds a saved-items response as JSON text, reads it with Gson into SavedItemsJson and maps it
 * once with toSavedItemsFull. The tests then check the mapped domain model and the lookup and
 * filter helpers against it. Every test shares the single mapped list held in items. That list
 * comes from three entries: one with a size chosen, one with none, and one whose status the model
 * does not know.
 */
package com.zalmerix.data.saveditems

import com.google.gson.Gson
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.domain.data.saveditems.findFirstSavedItemWithSizeSelected
import com.zalmerix.domain.data.saveditems.findSavedItem
import com.zalmerix.domain.data.saveditems.getFilteredSavedItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SavedItemsJsonTest {

    /**
     * A null sizeCode becomes the bare JSON literal null, because the template prints null; any
     * other value is quoted. Size option codes are the colour code plus 01, 02 or 03, so the size
     * code 11111111101 used below names the first option of 111111111.
     */
    private fun entry(code: String, sizeCode: String?, status: String) =
        """{"colourCode":"$code","sizeCode":${sizeCode?.let { "\"$it\"" }},"status":"$status",
            "savedItem":{"code":"$code","name":"Top","gallery":[],"sizeDisplayName":"10",
              "price":{"formattedValue":"£5","value":5.0,"currencyIso":"GBP"},
              "highlightBadge":{"imageURL":null,"priority":2,"badgeText":"New"},
              "sizeOptions":[{"code":"${code}01","value":"8","status":"PURCHASABLE","stockStatus":"LOW_STOCK"},
                             {"code":"${code}02","value":"10","status":"ITEM_OUT_OF_STOCK","stockStatus":"AVAILABLE"},
                             {"code":"${code}03","value":"12","status":"PURCHASABLE","stockStatus":"OUT_OF_STOCK"}]}}"""

    /**
     * SOLD is in none of the expected statuses, which is why the third entry maps to UNKNOWN.
     */
    private val items = Gson().fromJson(
        """{"savedItemsId":"L1","entries":[${entry("111111111", "11111111101", "PURCHASABLE")},${entry("222222222", null, "NO_SIZE_SELECTED")},${entry("333333333", null, "SOLD")}]}""",
        SavedItemsJson::class.java).toSavedItemsFull()

    @Test
    fun entriesMapCodesStatusesAndPrices() {
        assertEquals("L1", items.savedItemsId.id)
        // An entry with a size selected is keyed by its SizeCode; one without a size falls back to
        // its ColourCode.
        assertEquals(listOf(SizeCode("11111111101"), ColourCode("222222222"), ColourCode("333333333")), items.items.map { it.code })
        assertEquals(listOf(SavedItem.Status.PURCHASABLE, SavedItem.Status.NO_SIZE_SELECTED, SavedItem.Status.UNKNOWN), items.items.map { it.status })
        val first = items.items[0]
        // purchasable follows each option's status field. The status list below follows its
        // stockStatus instead: LOW_STOCK stays, AVAILABLE becomes PURCHASABLE and OUT_OF_STOCK
        // becomes ITEM_OUT_OF_STOCK.
        assertEquals(listOf(true, false, true), first.sizeOptions.map { it.purchasable })
        assertEquals(listOf(SizeOption.Status.LOW_STOCK, SizeOption.Status.PURCHASABLE, SizeOption.Status.ITEM_OUT_OF_STOCK), first.sizeOptions.map { it.status })
        // The JSON carries only a price of 5.0, yet a previous price with that currency and a
        // value of 0.0 is expected.
        assertEquals("GBP", first.previousPrice!!.currencyIso)
        assertEquals(0.0, first.previousPrice!!.value, 0.0)
        // A null badge image URL maps to an empty string.
        assertEquals("", first.highlightBadge!!.imageUrl)
    }

    @Test
    fun filteringKeepsOnlySizesThatCanBeBought() {
        // Only size 8 stays. Size 10 has status ITEM_OUT_OF_STOCK and size 12 has stockStatus
        // OUT_OF_STOCK, so both fields must allow buying.
        assertEquals(listOf(SizeCode("11111111101")), items.getFilteredSavedItems().items[0].sizeOptions.map { it.sizeCode })
        // Filtering returns a new model; the list it was taken from still has all three options.
        assertEquals(3, items.items[0].sizeOptions.size)
    }

    @Test
    fun savedItemsAreFoundBySizeOrByColourWithASize() {
        assertEquals(items.items[0], items.findSavedItem(SizeCode("11111111101")))
        assertEquals(items.items[0], items.findFirstSavedItemWithSizeSelected(ColourCode("111111111")))
        // 222222222 has no size selected, so nothing is found for it.
        assertNull(items.findFirstSavedItemWithSizeSelected(ColourCode("222222222")))
    }
}
