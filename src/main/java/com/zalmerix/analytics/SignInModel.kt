/*
 * Sign-in tracking strings, each read-only and defaulting to empty.
 */
package com.zalmerix.analytics

data class SignInModel(
    val userId: String = "",
    val hashEmail: String = "",
    val newsletterSignup: String = "",
    val userSubscriptions: String = ""
)
