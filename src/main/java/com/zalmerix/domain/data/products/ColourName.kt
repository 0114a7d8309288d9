/*
 * Single-field wrapper that gives a colour name its own type.
 */
package com.zalmerix.domain.data.products

data class ColourName(
    val value: String
)
