/*
 * Gson-mapped record carrying a single Long under the JSON key lastShown.
 */
package com.zalmerix.data

import com.google.gson.annotations.SerializedName

data class ForceUpdateDto(
    @SerializedName("lastShown")
    val lastShown: Long
)
