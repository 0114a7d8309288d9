/*
 * Carries a product's code, image URL and optional display name for one pager tile.
 */
package com.zalmerix.app.ui.tabhost.newhomepage.model

data class LocalProductModel(val productCode: String, val imageUrl: String, val productName : String?)
