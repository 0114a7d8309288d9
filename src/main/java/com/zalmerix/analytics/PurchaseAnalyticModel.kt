package com.zalmerix.analytics

/**
 * Discount (the amount) and currency override base members and have no defaults, so both are
 * required.
 */
data class PurchaseAnalyticModel(
    override var discount: Double,
    override var currency: String
) : BaseProductAnalyticsModel()
