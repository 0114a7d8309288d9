/*
 * Holds saved items as plain strings and turns them into domain objects: each entry becomes a
 * SavedItemMinimal, and the whole list is wrapped in a SavedItemsMinimal under its id.
 */
package com.zalmerix.data.saveditems

import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SavedItemMinimal
import com.zalmerix.domain.data.saveditems.SavedItemsCore
import com.zalmerix.domain.data.saveditems.SavedItemsId
import com.zalmerix.domain.data.saveditems.SavedItemsMinimal
import com.zalmerix.domain.data.saveditems.SizeCode

data class SavedItemsMinimalJson(
    val savedItemsId: String,
    val entries: List<SavedItemEntryMinimalJson>
) {
    class SavedItemEntryMinimalJson(
        val colourCode: String,
        val sizeCode: String?
    ) {
        fun toSavedItem(): SavedItemMinimal {
            return SavedItemMinimal(
                ColourCode(colourCode),
                sizeCode?.let { SizeCode(it) }
            )
        }
    }

    fun toSavedItems(): SavedItemsCore {
        return SavedItemsMinimal(
            SavedItemsId(savedItemsId),
            entries.map { it.toSavedItem() }
        )
    }
}
