/*
 * Turns a status string into one of four open states by exact name match.
 */
package com.zalmerix.domain.data.storefinder

enum class StoreOpenStatus {
    OPEN,
    CLOSED,
    OPENING_SOON,
    CLOSING_SOON;

    companion object {
        /**
         * Matching is case-sensitive against the constant names, so "open" or any unknown text
         * returns null.
         */
        fun fromValue(openStatus: String): StoreOpenStatus? {
            return when {
                openStatus == OPEN.toString() -> OPEN
                openStatus == CLOSED.toString() -> CLOSED
                openStatus == OPENING_SOON.toString() -> OPENING_SOON
                openStatus == CLOSING_SOON.toString() -> CLOSING_SOON
                else -> null
            }
        }
    }
}
