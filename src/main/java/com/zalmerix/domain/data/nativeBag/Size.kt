/*
 * Describes one size by SKU, product code, raw stock string, display name and purchasable flag.
 */
package com.zalmerix.domain.data.nativeBag

data class Size(
    val sku: String,
    val sizeProductCode: String,
    val stock: String,
    val sizeDisplayName: String,
    val purchasable: Boolean
)
