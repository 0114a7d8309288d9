/*
 * Refreshes the access token with a refresh-token grant, runs the request synchronously, and
 * stores the result in AuthenticationTokenRepository. Callers can check isTokenExpired or call
 * refreshIfNeeded. In refreshToken, one thread runs the network call while any concurrent callers
 * block on a shared semaphore until it finishes, and every caller returns the shared lastStatus. A
 * successful response is saved under the current user type with an expiry computed from the
 * request start time. Any failure deletes the stored tokens.
 */
package com.zalmerix.external.api

import com.zalmerix.domain.data.register.Token
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.authentication.UserType
import com.zalmerix.logging.Logger
import retrofit2.Call
import java.util.concurrent.Semaphore

class RefreshTokenManager(
        private val authTokenEndpoint: AuthenticationApi,
        private val authenticationTokenRepository: AuthenticationTokenRepository,
        private val apiSpec: ApiSpec,
        val authHeaderValue: String
) {

    companion object {
        private const val TAG = "RefreshTokenManager"
    }

    data class TokenRefreshStatus(
            val wasSuccess: Boolean = false,
            val httpErrorCode: Int? = null,
            val httpErrorDescription: String? = null)

    /**
     * Single permit: the thread that wins tryAcquire performs the refresh, and the others wait for
     * its release instead of sending a second request.
     */
    private val refreshLock = Semaphore(1)
    /**
     * Starts as a failure with no HTTP code, so calling refreshIfNeeded before any refresh, with
     * an unexpired token, reports wasSuccess=false.
     */
    private var lastStatus: TokenRefreshStatus = TokenRefreshStatus()

    fun getAuthToken(): String? {
        return authenticationTokenRepository.getAuthToken()
    }

    fun isTokenExpired(): Boolean {
        // Compares against the current time in epoch milliseconds, so the repository value must be
        // an absolute deadline, not a duration.
        return System.currentTimeMillis() >= authenticationTokenRepository.getExpiresIn()
    }

    private fun createRefreshTokenCall(): Call<Token> {
        return authTokenEndpoint.refreshToken(
                AuthenticationApi.GRANT_TYPE_REFRESH_TOKEN,
                apiSpec.hybrisClientId,
                AuthenticationApi.RESPONSE_TYPE,
                authenticationTokenRepository.getRefreshToken(),
                authHeaderValue
        )
    }

    fun refreshIfNeeded(): TokenRefreshStatus {
        if (isTokenExpired()) {
            return refreshToken()
        }
        return lastStatus
    }

    fun refreshToken(): TokenRefreshStatus {
        // Stays true unless the wait is interrupted, so the finally block never releases a permit
        // this thread does not hold.
        var acquired = true
        try {
            if (refreshLock.tryAcquire()) {
                Logger.log(TAG, "Refresh token request loading...")
                // Captured before the request and passed to expireTimestamp as the base time.
                val tokenTimestamp = System.currentTimeMillis()
                val apiResponse = createRefreshTokenCall().execute()
                val token = apiResponse?.body()
                // Success needs both a 2xx status and a parsed body, so a 200 with a null body
                // counts as a failure and clears the tokens.
                val isSuccess = apiResponse?.isSuccessful == true && token != null
                if (isSuccess) token?.let {
                    saveToken(
                            token = it,
                            expiresAt = it.expireTimestamp(tokenTimestamp)
                    )
                } else {
                    clearTokens()
                }

                Logger.log(TAG, "Refresh token request completed. isSuccessful=$isSuccess")
                lastStatus = TokenRefreshStatus(
                        wasSuccess = isSuccess,
                        httpErrorCode = apiResponse?.code(),
                        httpErrorDescription = apiResponse?.errorBody()?.string())
            } else {
                // Another thread is refreshing. Blocking here until it releases means this caller
                // returns that thread's lastStatus, and the permit is released straight away in
                // finally.
                try {
                    refreshLock.acquire()
                } catch (ie: InterruptedException) {
                    // interrupted while waiting for the running refresh; return the last status
                    acquired = false
                    Thread.currentThread().interrupt()
                }
            }
        } finally {
            if (acquired) refreshLock.release()
        }
        return lastStatus
    }

    private fun saveToken(
            token: Token,
            expiresAt: Long) {
        if (authenticationTokenRepository.isAnonUser())
            authenticationTokenRepository.storeToken(token, UserType.ANON, expiresAt)
        else
            authenticationTokenRepository.storeToken(token, UserType.STANDARD, expiresAt)
    }

    private fun clearTokens() {
        authenticationTokenRepository.deleteTokens()
    }
}
