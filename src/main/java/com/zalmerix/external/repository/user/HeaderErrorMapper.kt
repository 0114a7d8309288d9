/*
 * Maps user-header HTTP errors to a domain exception.
 */
package com.zalmerix.external.repository.user

import retrofit2.HttpException
import com.zalmerix.domain.data.login.HeaderException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class HeaderErrorMapper(networkStateObserver: NetworkStateMonitor) : ExceptionHandler(networkStateObserver) {

    override fun mapException(httpException: HttpException, message: String): ApiException? = when {
        // Every 400 response becomes HeaderException, whatever its message. All other statuses
        // give null.
        httpException.code() == ERROR_CODE_400 -> HeaderException(message, httpException)
        else -> null
    }

    companion object {
        private const val ERROR_CODE_400 = 400
    }
}
