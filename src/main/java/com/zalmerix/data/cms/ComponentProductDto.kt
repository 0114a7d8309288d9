/*
 * Gson-mapped product shown inside a CMS component, carrying an optional image URL, code and name
 * plus a required price.
 */
package com.zalmerix.data.cms

import com.google.gson.annotations.SerializedName
import com.zalmerix.domain.data.saveditems.Price

data class ComponentProductDto(
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("price")
    var price: Price
)
