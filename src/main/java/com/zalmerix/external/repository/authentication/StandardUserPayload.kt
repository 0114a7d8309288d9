/*
 * Plain data holder for a user type, credentials, title, first and last name, over-18 flag and
 * client id.
 */
package com.zalmerix.external.repository.authentication

data class StandardUserPayload(
        val userType: String,
        val username: String,
        val password: String,
        val title: String,
        val firstName: String,
        val lastName: String,
        val over18Confirmation: Boolean,
        val client_id: String
)
