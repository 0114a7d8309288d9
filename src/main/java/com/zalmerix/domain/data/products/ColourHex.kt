/*
 * Single-field wrapper that gives a hex colour string its own type.
 */
package com.zalmerix.domain.data.products

data class ColourHex(
    val value: String
)
