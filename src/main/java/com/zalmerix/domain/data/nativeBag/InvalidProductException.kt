/*
 * A CartException subtype for product errors, carrying description and underlying cause.
 */
package com.zalmerix.domain.data.nativeBag

class InvalidProductException(description: String, throwable: Throwable) : CartException(description, throwable)
