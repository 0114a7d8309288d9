/*
 * Concrete authentication failure that requires a non-null cause and passes it up to ApiException.
 */
package com.zalmerix.domain.data.login

class HeaderException(description: String, throwable: Throwable) :
    AuthenticationException(description, throwable)
