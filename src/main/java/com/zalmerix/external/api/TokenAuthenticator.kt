/*
 * OkHttp authenticator that, on an authentication challenge, refreshes tokens and retries the
 * request with new Authorization and X-NLK-AUTH-HYBRIS headers. When the refresh fails, it reports
 * the HTTP error code and throws InvalidGrantException if a description came back; otherwise it
 * returns null, so OkHttp gives up.
 */
package com.zalmerix.external.api

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.domain.exception.InvalidGrantException
import com.zalmerix.logging.Logger
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val refreshTokenManager: RefreshTokenManager,
    private val analyticsManager: AnalyticsManager
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val refreshResult = refreshTokenManager.refreshToken()
        if (refreshResult.wasSuccess) {
            val authResponse = "Bearer ${refreshTokenManager.getAuthToken()}"

            // header replaces any existing value with the same name, so the retry carries only the
            // refreshed tokens.
            return response.request().newBuilder()
                .header(HEADER_AUTHORIZATION, refreshTokenManager.authHeaderValue)
                .header(AUTH_HYBRIS, authResponse)
                .build()
        }
        Logger.log("AuthResponseTokenAuthenticator", "Tokens deleted")
        refreshResult.httpErrorCode?.let { analyticsManager.trackAuthFailure(errorCode = it) }
        refreshResult.httpErrorDescription?.let {
            throw InvalidGrantException(it)
        }
        return null
    }

    companion object {
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val AUTH_HYBRIS = "X-NLK-AUTH-HYBRIS"
    }
}
