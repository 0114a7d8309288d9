/*
 * Wraps a saved-items identifier; validId returns null when the string is empty.
 */
package com.zalmerix.domain.data.saveditems

data class SavedItemsId(val id: String) {
    fun validId(): String? = id.takeIf { it.isNotEmpty() }
}
