/*
 * Common base holding the modifications list for the bag bodies.
 */
package com.zalmerix.data.bag

import com.google.gson.annotations.SerializedName

abstract class NativeModificationBagJson(
    modifications: List<Modification>
) {
    /**
     * Declared as a property so Gson sees a field to serialize.
     */
    @SerializedName("modifications")
    val modifications: List<Modification> = modifications
}
