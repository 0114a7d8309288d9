/*
 * Sealed contract for a saved-items collection: an id and items typed as SavedItemData.
 */
package com.zalmerix.domain.data.saveditems

sealed interface SavedItemsCore {
    val savedItemsId: SavedItemsId
    val items: List<SavedItemData>
}
