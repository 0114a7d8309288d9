/*
 * Gson-mapped named entry of a CMS component, with an optional link.
 */
package com.zalmerix.data.cms

import com.google.gson.annotations.SerializedName

data class EntryDto(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("link")
    var link: LinkDto? = null
)
