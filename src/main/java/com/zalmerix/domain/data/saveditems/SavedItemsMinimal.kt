/*
 * Pairs a saved-items id with minimal item entries as a SavedItemsCore.
 */
package com.zalmerix.domain.data.saveditems

data class SavedItemsMinimal(override val savedItemsId: SavedItemsId, override val items: List<SavedItemMinimal>): SavedItemsCore
