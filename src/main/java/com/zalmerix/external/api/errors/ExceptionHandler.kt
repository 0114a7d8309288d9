/*
 * Maps failed network calls to ApiException, which carries an HTTP status or NON_HTTP_STATUS, an
 * ApiErrorType, a message and the cause. JSON parse errors, I/O errors and Retrofit HTTP errors
 * each have their own mapping, and connectivity decides between the two network error types.
 * Subclasses interpret any remaining HTTP codes through mapException.
 */
package com.zalmerix.external.api.errors

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import retrofit2.HttpException
import com.zalmerix.domain.exception.ApiErrorType
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.exception.InvalidGrantException
import com.zalmerix.external.common.NetworkStateMonitor
import java.io.IOException

abstract class ExceptionHandler(private val networkStateObserver: NetworkStateMonitor) {

    companion object {
        private const val UNAUTHORIZED_ERROR_CODE = 401
        private const val SERVER_MIN_RANGE_ERROR_CODE = 500
        private const val SERVER_MAX_RANGE_ERROR_CODE = 599
        private const val SERVER_TIMEOUT_ERROR_CODE = 504
        const val NON_HTTP_STATUS = -1
    }

    fun handleException(): ApiException {
        return ApiException(NON_HTTP_STATUS, ApiErrorType.UNKNOWN, null, null)
    }

    fun handleException(throwable: Throwable): ApiException {
        // Order matters: MalformedJsonException is an IOException, so the JSON case must come
        // first or it would be reported as a network error.
        when (throwable) {
            is MalformedJsonException, is JsonParseException ->
                return ApiException(NON_HTTP_STATUS, ApiErrorType.UNEXPECTED_RESPONSE, throwable.message, throwable)

            is IOException -> when (throwable) {
                is InvalidGrantException -> return ApiException(NON_HTTP_STATUS, ApiErrorType.INVALID_GRANT, throwable.message, throwable)
                else -> return if (isConnectedToNetwork())
                    // An I/O failure while connected is not a plain loss of network; when there is
                    // no connection the type is NETWORK.
                    ApiException(NON_HTTP_STATUS, ApiErrorType.UNKNOWN_NETWORK_ERROR, throwable.message, throwable)
                else
                    ApiException(NON_HTTP_STATUS, ApiErrorType.NETWORK, throwable.message, throwable)
            }

            is HttpException -> {
                // Reads the error body once and falls back to empty text when there is no response
                // or body.
                val errorBody = throwable.response()?.errorBody()?.string() ?: ""

                // 504 is checked before the 500..599 range, so it maps to SERVER_TIME_OUT. For
                // example, 503 gives SERVER and 404 goes to mapException.
                return when (throwable.code()) {
                    UNAUTHORIZED_ERROR_CODE ->
                        ApiException(throwable.code(), ApiErrorType.UNAUTHENTICATED, errorBody, throwable)

                    SERVER_TIMEOUT_ERROR_CODE ->
                        ApiException(throwable.code(), ApiErrorType.SERVER_TIME_OUT, errorBody, throwable)

                    in SERVER_MIN_RANGE_ERROR_CODE..SERVER_MAX_RANGE_ERROR_CODE ->
                        ApiException(throwable.code(), ApiErrorType.SERVER, errorBody, throwable)

                    else ->
                        this.mapException(throwable, errorBody)
                            ?: ApiException(throwable.code(), ApiErrorType.UNKNOWN, errorBody, throwable)
                }
            }
            else -> return ApiException(NON_HTTP_STATUS, ApiErrorType.UNKNOWN, throwable.message, throwable)
        }
    }

    /**
     * Returning null makes handleException fall back to UNKNOWN with the same status and error
     * body.
     */
    protected abstract fun mapException(exception: HttpException, errorBody: String): ApiException?

    private fun isConnectedToNetwork(): Boolean = networkStateObserver.isConnected()
}
