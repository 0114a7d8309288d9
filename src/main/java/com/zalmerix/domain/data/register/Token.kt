/*
 * Holds token fields and computes the absolute expiry time from the seconds-based expires_in.
 */
package com.zalmerix.domain.data.register

import java.util.concurrent.TimeUnit

data class Token(
    val access_token: String,
    var expires_in: Int,
    val id_token: String?,
    val refresh_token: String,
    val token_type: String
) {

    fun expireTimestamp(now: Long) : Long {
        // With now in millis, now=1000 and expires_in=60 give 61000.
        return now + TimeUnit.SECONDS.toMillis(expires_in.toLong())
    }

}
