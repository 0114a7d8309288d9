/*
 * Wraps HTML description text in its own type, apart from other plain string fields.
 */
package com.zalmerix.domain.data.products

data class ModelDescription(
    val htmlText: String
)
