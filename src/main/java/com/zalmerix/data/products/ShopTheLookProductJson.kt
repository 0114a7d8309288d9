/*
 * Wraps a list of product detail payloads for a shop-the-look group; no conversion is defined
 * here.
 */
package com.zalmerix.data.products

data class ShopTheLookProductJson(
    val products: List<ProductDetailJson>,
)
