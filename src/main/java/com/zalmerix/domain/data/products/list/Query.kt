/*
 * Wraps a colon-separated query string and can strip everything from the first colon onward.
 */
package com.zalmerix.domain.data.products.list

/**
 * Query in the format query:sort:param:value:param:value.
 */
data class Query(val value: String) {

    fun removeParams(): String {
        val firstIndex = value.indexOf(":")
        if (firstIndex < 0) return value
        // For "shoes:newest:color:red" this returns "shoes"; a value without a colon comes back
        // unchanged.
        return value.removeRange(firstIndex, value.length)
    }

}
