/*
 * Map configuration whose only content is the store search bound.
 */
package com.zalmerix.domain.data.storefinder

data class StoreMapConfig(
    val searchBound: StoreSearchBound
)
