/*
 * Gson-mapped link whose isValidData accepts only a linkType exactly equal to CATEGORY or PRODUCT,
 * so null, empty or any other type is rejected.
 */
package com.zalmerix.data.cms

import com.google.gson.annotations.SerializedName

data class LinkDto(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("linkType")
    var linkType: String? = null,
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("linkName")
    var linkName: String? = null
) {
    companion object {
        val LINK_TYPE_CATEGORY = "CATEGORY"
        val LINK_TYPE_PRODUCT = "PRODUCT"
    }

    fun isValidData(): Boolean {
        return linkType?.isNotEmpty() == true && (linkType == LINK_TYPE_CATEGORY || linkType == LINK_TYPE_PRODUCT)
    }
}
