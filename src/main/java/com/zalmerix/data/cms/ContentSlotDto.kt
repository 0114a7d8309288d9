/*
 * Gson-mapped CMS content slot that groups its components under one id.
 */
package com.zalmerix.data.cms

import com.google.gson.annotations.SerializedName

data class ContentSlotDto(
    @SerializedName("id")
    var id: String,
    @SerializedName("components")
    var components: List<ComponentDto>
)
