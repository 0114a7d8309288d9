/*
 * Immutable colour variant of a product, holding its colour code, hex value, stock text, display
 * names and available sizes.
 */
package com.zalmerix.domain.data.nativeBag

data class Variant(
    val colourProductCode: String,
    val hexColour: String,
    val stock: String,
    val colourDisplayName: String,
    val productDisplayName: String,
    val sizes: List<Size>
)
