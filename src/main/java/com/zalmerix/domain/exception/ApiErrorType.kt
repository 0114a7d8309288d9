/*
 * Categories for API failures, which ApiException compares by identity in its predicate methods.
 */
package com.zalmerix.domain.exception

@Suppress("EnumEntryName")
enum class ApiErrorType {
    NETWORK,
    UNKNOWN_NETWORK_ERROR,
    HTTP_INVALID_RESPONSE,
    UNAUTHENTICATED,
    SERVER_TIME_OUT,
    SERVER,
    INVALID_GRANT,
    UNEXPECTED_RESPONSE,
    UNKNOWN,
    INVALID_CREDENTIALS
}
