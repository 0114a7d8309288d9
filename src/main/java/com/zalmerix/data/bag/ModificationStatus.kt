/*
 * Parsed outcomes of a bag change; UNKNOWN catches any unrecognized status string.
 */
package com.zalmerix.data.bag

enum class ModificationStatus {
    LOW_STOCK,
    UNDELIVERABLE,
    OUT_OF_STOCK,
    UNAVAILABLE,
    SUCCESS,
    UNKNOWN
}
