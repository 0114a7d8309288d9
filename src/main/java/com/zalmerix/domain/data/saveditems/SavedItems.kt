/*
 * Saved-items collection whose items are full SavedItem records under one SavedItemsId.
 */
package com.zalmerix.domain.data.saveditems

data class SavedItems(
    override val savedItemsId: SavedItemsId,
    override val items: List<SavedItem>,
) : SavedItemsCore
