/*
 * Wraps just a Cart under "cart", with no modifications list.
 */
package com.zalmerix.data.bag

import com.google.gson.annotations.SerializedName
import com.zalmerix.domain.data.nativeBag.Cart

data class NativeBagCartJson(
    @SerializedName("cart")
    val cart: Cart
)
