/*
 * Maps a thrown error to a failure type: no network, unknown host and socket timeout become
 * NoConnection, and anything else becomes GENERIC carrying the throwable.
 */
package com.zalmerix.external

import com.zalmerix.external.StatusResult.Status
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun toFailureType(
    e: Throwable
): Status.Failure.FailureType = mapToFailureType(e)

private fun mapToFailureType(e: Throwable) = when (e) {
    NoNetworkException,
    is UnknownHostException,
    is SocketTimeoutException -> Status.Failure.FailureType.NoConnection
    else -> Status.Failure.FailureType.GENERIC(e)
}
