/*
 * Wraps one saved-items sync result; Status marks it as success or failure.
 */
package com.zalmerix.domain.data.user

data class UserSync(
    val savedItemsSyncResult: SavedItemsSyncResult
) {
    enum class Status {
        SUCCESS, FAILURE
    }
}
