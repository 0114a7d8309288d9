/*
 * Pairs a LocationErrorType with a private description, still included in toString.
 */
package com.zalmerix.app.location

data class LocationError(val errorType: LocationErrorType, private val description: String)
