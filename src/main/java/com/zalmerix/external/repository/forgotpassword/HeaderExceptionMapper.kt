/*
 * Gives ExceptionHandler a status-specific mapping for the password reset call: a 400 response
 * becomes a HeaderException carrying the message and the original HttpException.
 */
package com.zalmerix.external.repository.forgotpassword

import retrofit2.HttpException
import com.zalmerix.domain.data.login.HeaderException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class HeaderExceptionMapper(
    networkStateObserver: NetworkStateMonitor
) : ExceptionHandler(networkStateObserver) {
    override fun mapException(httpException: HttpException, message: String): ApiException? =
        when (httpException.code()) {
            // Every other status yields null here.
            400 -> HeaderException(message, httpException)
            else -> null
        }

    companion object
}
