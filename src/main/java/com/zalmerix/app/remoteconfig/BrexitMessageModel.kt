/*
 * Gson-mapped message model; JSON key linkText fills textLink, and any absent key leaves its field
 * null.
 */
package com.zalmerix.app.remoteconfig

import com.google.gson.annotations.SerializedName

data class BrexitMessageModel(
    @field:SerializedName("title")
    var title: String? = null,

    @field:SerializedName("link")
    var link: String? = null,

    @field:SerializedName("linkText")
    var textLink: String? = null,

    @field:SerializedName("message")
    var message: String? = null
)
