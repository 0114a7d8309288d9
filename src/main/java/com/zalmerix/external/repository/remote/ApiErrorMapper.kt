package com.zalmerix.external.repository.remote

import retrofit2.HttpException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

/**
 * Handler for repository errors, built with the network state monitor passed in.
 */
class ApiErrorMapper(networkStateObserver: NetworkStateMonitor) : ExceptionHandler(networkStateObserver) {
	override fun mapException(httpException: HttpException, message: String): ApiException? {
		return null //TODO catch errors specific to a class to handle here
	}
}
