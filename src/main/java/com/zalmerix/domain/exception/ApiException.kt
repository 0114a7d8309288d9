/*
 * Carries an API failure's HTTP status, error category, optional description and cause, and builds
 * the exception message from the status and description. The predicate methods classify a failure
 * by its category, its description text or the type of its cause.
 */
package com.zalmerix.domain.exception

import java.io.IOException

open class ApiException(
    val httpStatus: Int,
    val errorType: ApiErrorType,
    val description: String?,
    val throwable: Throwable?
) : Exception(
    formatMessage(
        httpStatus,
        description
    ), throwable
) {
    companion object {
        const val HTTP_TOO_MANY_REQUESTS = 429
        const val HTTP_BAD_REQUEST = 400

        private const val INVALID_PRODUCT = "INVALID_PRODUCT"

        /**
         * This is a plain cast, so any throwable that is not an ApiException makes it throw
         * ClassCastException.
         */
        fun toApiException(throwable: Throwable): ApiException {
            return throwable as ApiException
        }

        /**
         * For example, 429 with "busy" gives "httpStatus: 429 - busy", and a null description
         * gives just "httpStatus: 429".
         */
        private fun formatMessage(httpStatus: Int, description: String?) = buildString {
            append("httpStatus: $httpStatus")
            if (description != null) {
                append(" - ")
                append(description)
            }
        }
    }

    /**
     * Used when no HTTP status is known: the status is -1 and the category is UNKNOWN.
     */
    constructor(description: String?, throwable: Throwable?) : this(
        -1,
        ApiErrorType.UNKNOWN,
        description,
        throwable
    )

    @JvmName("isNetworkError")
    fun isNetworkError(): Boolean = errorType === ApiErrorType.NETWORK

    fun isServerError(): Boolean =
        errorType === ApiErrorType.SERVER_TIME_OUT || errorType === ApiErrorType.SERVER

    fun isInvalidProduct(): Boolean = description?.contains(INVALID_PRODUCT) ?: false

    @JvmName("isInvalidGrant")
    fun isInvalidGrant(): Boolean = errorType === ApiErrorType.INVALID_GRANT

    @JvmName("isIOError")
    fun isIOError(): Boolean = throwable is IOException
}
