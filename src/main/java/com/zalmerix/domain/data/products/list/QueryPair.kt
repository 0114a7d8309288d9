/*
 * Holds a key and value that are compared by content and rendered as "key:value", the same shape
 * as the param:value segments in Query.
 */
package com.zalmerix.domain.data.products.list

internal class QueryPair(private val key: String, private val value: String) {

    override fun toString(): String {
        return "$key:$value"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryPair) return false

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Hashes both fields in the same order that equals compares them, so equal pairs always
        // hash alike.
        result = 31 * result + value.hashCode()
        return result
    }

}
