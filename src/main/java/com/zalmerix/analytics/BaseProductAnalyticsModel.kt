/*
 * Shared product fields for analytics payloads. hasValidProduct passes only with a price above 0,
 * so the 0.0 default fails, and with non-blank productId and itemName.
 */
package com.zalmerix.analytics

abstract class BaseProductAnalyticsModel(
    var category: String = "" ,
    var price: Double = 0.0,
    open var productId: String = "",
    var itemName: String = "",
    open var discount: Double = 0.0,
    open var currency: String = "")
{
    fun hasValidProduct(): Boolean {
        return price > 0 && productId.isNotBlank() && itemName.isNotBlank()
    }
}
