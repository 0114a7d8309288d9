/*
 * Single-field wrapper that gives an image URL string its own type.
 */
package com.zalmerix.domain.data.products

data class ImageUrl(
    val url: String
)
