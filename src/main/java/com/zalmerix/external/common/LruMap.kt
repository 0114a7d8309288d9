/*
 * Keeps at most maxSize entries and evicts the least recently accessed one after each insertion.
 */
package com.zalmerix.external.common

/**
 * 동시성 없이 사용된다고 가정한다.
 */
class LruMap<K, V> (
        private val maxSize: Int
) : LinkedHashMap<K, V>(maxSize, 0.75f, true) {

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
        return size > maxSize
    }
}
