/*
 * Holds two required StorePrefixLocationJson points, northeast and southwest; neither is nullable.
 */
package com.zalmerix.data.storefinder

data class StoreSearchBoundJson(
    val northeast: StorePrefixLocationJson,
    val southwest: StorePrefixLocationJson
)
