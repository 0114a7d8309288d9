/*
 * Wraps exactly one StoreInfoJson in a store field, rather than a list.
 */
package com.zalmerix.data.storefinder

data class StoreInfoUniqueJson(
        val store: StoreInfoJson
)
