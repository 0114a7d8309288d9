/*
 * Bag event payload: only isFromCarousel must be given, and productId overrides the base class
 * property.
 */
package com.zalmerix.analytics

data class BagAnalyticsModel(
    var pageName: String = "",
    val quantity: String = "1",
    var priceFormatted:String = "",
    override var productId: String = "",
    val isFromCarousel: Boolean,
    var origin: String = ""
) : BaseProductAnalyticsModel()
