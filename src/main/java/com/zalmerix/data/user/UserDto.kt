/*
 * Holds user profile values that Gson maps under the same-named JSON keys. Every field is a var.
 * All fields but shouldRefresh are nullable and default to null, while shouldRefresh defaults to
 * false.
 */
package com.zalmerix.data.user

import com.google.gson.annotations.SerializedName

data class UserDto(
    var primaryKey: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("lastName")
    var lastName: String? = null,
    @SerializedName("gender")
    var gender: String? = null,
    @SerializedName("dateOfBirth")
    var dateOfBirth: String? = null,
    @SerializedName("mobileNumber")
    var mobileNumber: String? = null,
    @SerializedName("marketingOptIn")
    var marketingOptIn: Boolean? = null,
    @SerializedName("customerId")
    var customerId: String? = null,
    @SerializedName("externalCustomerId")
    var externalCustomerId: String? = null,
    @SerializedName("shouldRefresh")
    var shouldRefresh: Boolean = false,
) {
    companion object {
        /**
         * The key string ends in a trailing space, so a lookup matches it only through this
         * constant, not a retyped literal.
         */
        val USER_DETAILS_PRIMARY_KEY = "USER_DETAILS_PRIMARY_KEY "
    }
}
