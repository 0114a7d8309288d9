/*
 * Does the same mapping for registration as the mapException override of ExceptionHandler: status
 * 400 becomes the register package's HeaderException, which keeps the message and the
 * HttpException.
 */
package com.zalmerix.external.repository.authentication.register

import retrofit2.HttpException
import com.zalmerix.domain.data.register.HeaderException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class RegisterErrorMapper(
    networkStateObserver: NetworkStateMonitor
) : ExceptionHandler(networkStateObserver) {

    override fun mapException(
        httpException: HttpException,
        message: String
    ): ApiException? {
        // Statuses other than 400, such as 403 or 503, return null.
        return when (httpException.code()) {
            HEADER_ERROR_CODE -> {
                val headerError = HeaderException(message, httpException)
                headerError
            }
            else -> null
        }
    }

    companion object {
        private const val HEADER_ERROR_CODE = 400
    }
}
