/*
 * Describes a bag product by its variants, display name, optional media list and saved flag.
 */
package com.zalmerix.domain.data.nativeBag

data class Product(
    val variants: List<Variant>,
    val selectedProductDisplayName: String,
    val media: List<Media>?,
    val savedItem: Boolean
)
