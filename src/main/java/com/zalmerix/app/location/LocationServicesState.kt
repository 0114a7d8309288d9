package com.zalmerix.app.location

/**
 * Location services state
 */
enum class LocationServicesState {
    /**
     * Location services are enabled
     */
    ENABLED,
    /**
     * Location services are disabled
     */
    DISABLED
}
