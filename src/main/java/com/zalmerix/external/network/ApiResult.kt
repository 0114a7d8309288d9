package com.zalmerix.external.network

/**
 * [S] Success 결과 값
 * [E] Error 결과 객체
 */
sealed class ApiResult<out S, out E> {
    data class Success<out S>(val body: S): ApiResult<S, Nothing>()
    data class ApiError<out E>(val error: E, val code: Int): ApiResult<Nothing, E>()
    /**
     * Carries a Throwable instead of an HTTP code; fits any ApiResult type.
     */
    data class ExceptionOccurred(val error: Throwable): ApiResult<Nothing, Nothing>()
    object Empty: ApiResult<Nothing, Nothing>()
}
