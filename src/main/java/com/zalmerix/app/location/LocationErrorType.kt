package com.zalmerix.app.location

/**
 * Type of location error
 */
enum class LocationErrorType {
    /**
     * Location service is disabled
     */
    LOCATION_SERVICES_DISABLED,
    /**
     * Connection suspended
     */
    CONNECTION_SUSPENDED,
    /**
     * Connection error
     */
    CONNECTION_ERROR,
    /**
     * Permission is denied
     */
    PERMISSION_ERROR
}
