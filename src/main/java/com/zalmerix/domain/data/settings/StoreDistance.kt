package com.zalmerix.domain.data.settings

/**
 * The unit to use for distances
 */
enum class StoreDistance {
    KILOMETERS, MILES
}
