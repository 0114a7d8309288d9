/*
 * Sealed result type holding either a success body or a failure body.
 */
package com.zalmerix.external.repository

sealed class Result<out S, out F> {

	data class Success<out S : Any>(val body: S) : Result<S, Nothing>()

	data class Failure<out F>(val body: F) : Result<Nothing, F>()
}
