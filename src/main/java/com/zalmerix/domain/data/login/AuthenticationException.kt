/*
 * Sealed root of authentication failures, so every subclass must be declared in this package and
 * module.
 */
package com.zalmerix.domain.data.login

import com.zalmerix.domain.exception.ApiException

sealed class AuthenticationException(description: String, throwable: Throwable) :
    ApiException(description, throwable)
