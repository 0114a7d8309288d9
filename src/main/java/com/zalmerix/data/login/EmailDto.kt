/*
 * Wraps an optional email, serialized under the "email" key and defaulting to null.
 */
package com.zalmerix.data.login

import com.google.gson.annotations.SerializedName

data class EmailDto(
    @SerializedName("email")
    var email: String? = null
)
