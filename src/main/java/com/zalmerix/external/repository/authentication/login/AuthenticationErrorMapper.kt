/*
 * Maps login HTTP failures to domain exceptions as the mapException override of ExceptionHandler;
 * only status 400 becomes a login HeaderException holding the message and the original
 * HttpException.
 */
package com.zalmerix.external.repository.authentication.login

import retrofit2.HttpException
import com.zalmerix.domain.data.login.HeaderException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class AuthenticationErrorMapper(networkStateObserver: NetworkStateMonitor) :
    ExceptionHandler(networkStateObserver) {

    override fun mapException(
        httpException: HttpException,
        message: String
    ): ApiException? {
        // Any other status, for example 401 or 500, maps to null here.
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
