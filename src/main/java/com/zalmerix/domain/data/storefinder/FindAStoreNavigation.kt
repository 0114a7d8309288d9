/*
 * Four fixed navigation targets, chosen by enum constant rather than text.
 */
package com.zalmerix.domain.data.storefinder

enum class FindAStoreNavigation {
    STORE_DETAILS,
    STORE_DETAILS_WITH_METADATA,
    LOCATE_NEAR_ME,
    FIND_A_STORE_NO_LOC
}
