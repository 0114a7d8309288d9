/*
 * A RegistrationException subtype that carries a description and its underlying cause.
 */
package com.zalmerix.domain.data.register

class HeaderException(description: String, throwable: Throwable) : RegistrationException(
    description,
    throwable
)
