package com.zalmerix.external.repository.storefinder

import retrofit2.HttpException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

/**
 * Maps Stores API exceptions into ApiExceptions.
 */
class StoreFinderErrorMapper(networkStateObserver: NetworkStateMonitor) :
    ExceptionHandler(networkStateObserver) {

    /**
     * Always returns null, so no HTTP error becomes a store-specific ApiException here.
     */
    override fun mapException(httpException: HttpException, message: String): ApiException? {
        // Application api errors are not mapped
        return null
    }
}
