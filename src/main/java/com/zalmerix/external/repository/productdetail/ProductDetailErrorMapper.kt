/*
 * Product-detail error mapper that adds no specific mappings.
 */
package com.zalmerix.external.repository.productdetail

import retrofit2.HttpException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class ProductDetailErrorMapper(networkStateObserver: NetworkStateMonitor) :
    ExceptionHandler(networkStateObserver) {

    /**
     * Returns null for every HTTP error, whatever its status or message.
     */
    override fun mapException(httpException: HttpException, message: String): ApiException? = null
}
