package com.zalmerix.analytics

/**
 * Saved item count, value and currency.
 * */
data class SavedItemTrackingModel(
    val count: Int,
    val value: Double,
    val currency: String
)
