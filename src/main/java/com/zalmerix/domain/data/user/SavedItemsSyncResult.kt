/*
 * Pairs a saved-items id with the sync status reported for it.
 */
package com.zalmerix.domain.data.user

import com.zalmerix.domain.data.saveditems.SavedItemsId

data class SavedItemsSyncResult(
    val savedItemsId: SavedItemsId,
    val status: UserSync.Status
)
