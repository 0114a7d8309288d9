/*
 * Cart under "cart"; the modifications list and its key come from NativeModificationBagJson.
 */
package com.zalmerix.data.bag

import com.google.gson.annotations.SerializedName
import com.zalmerix.domain.data.nativeBag.Cart

class NativeEditBagJson(
    @SerializedName("cart") val cart: Cart,
    modifications: List<Modification>
) : NativeModificationBagJson(modifications)
