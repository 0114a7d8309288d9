/*
 * A CartException subtype for a missing entry, carrying description and cause.
 */
package com.zalmerix.domain.data.nativeBag

class EntryNotFoundException(description: String, throwable: Throwable) : CartException(description, throwable)
