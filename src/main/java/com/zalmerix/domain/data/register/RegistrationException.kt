/*
 * Sealed base for registration errors; as an ApiException it keeps a description and a cause.
 */
package com.zalmerix.domain.data.register

import com.zalmerix.domain.exception.ApiException

sealed class RegistrationException(description: String, throwable: Throwable) : ApiException(
    description,
    throwable
)
