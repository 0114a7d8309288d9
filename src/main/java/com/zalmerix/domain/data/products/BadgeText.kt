/*
 * Single-field wrapper that gives badge text its own type, distinct from plain strings.
 */
package com.zalmerix.domain.data.products

data class BadgeText(
    val text: String
)
