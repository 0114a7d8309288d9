/*
 * Carries the email sent under the "email" key of a forgot-password request.
 */
package com.zalmerix.data.forgotpassword

import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequestDto(
    @SerializedName("email")
    var email : String
)
