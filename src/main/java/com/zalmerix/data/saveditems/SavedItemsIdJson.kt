/*
 * Wraps an optional saved-items id; toString returns the id, or an empty string when it is null.
 */
package com.zalmerix.data.saveditems

data class SavedItemsIdJson(val savedItemsId: String?) {

  override fun toString() = savedItemsId ?: ""
}
