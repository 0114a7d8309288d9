/*
 * SavedItemsException subtype that keeps a description and the underlying cause throwable.
 */
package com.zalmerix.domain.data.saveditems

class InvalidSavedItemsException(description: String, throwable: Throwable) :
    SavedItemsException(description, throwable)
