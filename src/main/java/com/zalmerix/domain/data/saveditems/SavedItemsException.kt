/*
 * Sealed ApiException base for saved-items errors, extended here by InvalidSavedItemsException.
 */
package com.zalmerix.domain.data.saveditems

import com.zalmerix.domain.exception.ApiException

sealed class SavedItemsException(description: String, throwable: Throwable) :
    ApiException(description, throwable)
