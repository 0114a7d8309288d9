/*
 * Product shown inside a component, with a code, name, price and optional image URL.
 */
package com.zalmerix.domain.data.cms

import com.zalmerix.domain.data.saveditems.Price

data class ComponentProduct(
    val imageUrl: String?,
    val code: String,
    val name: String,
    val price: Price
)
