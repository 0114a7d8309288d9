/*
 * Converts the saved-items part of a user sync JSON reply into the domain UserSync by calling
 * toUserSync, then toSavedItemsSyncResult.
 */
package com.zalmerix.data.user

import com.zalmerix.domain.data.saveditems.SavedItemsId
import com.zalmerix.domain.data.user.SavedItemsSyncResult
import com.zalmerix.domain.data.user.UserSync

data class UserSyncJson(val savedItemsResult: UserSyncSavedItemJson) {
    fun toUserSync() = UserSync(savedItemsResult.toSavedItemsSyncResult())

    data class UserSyncSavedItemJson(val data: UserSyncSavedItemEntries?, val status: String) {
        // A null data block or a null id yields SavedItemsId("") instead of failing.
        fun toSavedItemsSyncResult() = SavedItemsSyncResult(
                data?.savedItemsId?.let{SavedItemsId(it)} ?: SavedItemsId(""),
                parseStatus(status))
    }
    data class UserSyncSavedItemEntries(val savedItemsId: String?)
}

/**
 * Only the exact, case-sensitive string "success" maps to SUCCESS.
 */
private fun parseStatus(s: String) = if (s == "success") UserSync.Status.SUCCESS else UserSync.Status.FAILURE
