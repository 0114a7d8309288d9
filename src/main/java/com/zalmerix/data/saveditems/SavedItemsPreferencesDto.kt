/*
 * Carries only the saved items id as a string.
 */
package com.zalmerix.data.saveditems

data class SavedItemsPreferencesDto(
    val savedItemsId: String
)
