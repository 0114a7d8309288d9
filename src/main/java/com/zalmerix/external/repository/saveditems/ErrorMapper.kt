package com.zalmerix.external.repository.saveditems

import com.zalmerix.domain.data.saveditems.InvalidSavedItemsException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor
import retrofit2.HttpException

/**
 * Maps saved-items API errors: a body naming one of the SAVED_ITEMS_ codes becomes
 * InvalidSavedItemsException; anything else is left to ExceptionHandler.
 */
class ErrorMapper(networkStateObserver: NetworkStateMonitor) : ExceptionHandler(networkStateObserver) {

    override fun mapException(httpException: HttpException, message: String): ApiException? =
        if (SAVED_ITEMS_ERRORS.any { message.contains(it) }) {
            InvalidSavedItemsException(message, httpException)
        } else {
            null
        }

    companion object {
        private val SAVED_ITEMS_ERRORS = listOf(
            "SAVED_ITEMS_UNAUTHORIZED",
            "SAVED_ITEMS_INVALID",
            "SAVED_ITEMS_MISMATCH"
        )
    }
}
