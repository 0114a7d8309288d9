package com.zalmerix.domain.data.products

/**
 * Wrapping keeps a badge's or promotion's priority from being mixed up with other Int fields.
 */
data class Priority(
    val value: Int
)
