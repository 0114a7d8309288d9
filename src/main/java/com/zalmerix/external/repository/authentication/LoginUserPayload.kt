/*
 * Plain data holder for a username, password and client id.
 */
package com.zalmerix.external.repository.authentication

data class LoginUserPayload(
        val username: String,
        val password: String,
        val client_id: String
)
