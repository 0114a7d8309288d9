package com.zalmerix.analytics

/**
 * Value and currency override base members and have no defaults, so both are required.
 */
data class PurchaseAnalyticModel(
    override var value: Double,
    override var currency: String
) : BaseProductAnalyticsModel()
