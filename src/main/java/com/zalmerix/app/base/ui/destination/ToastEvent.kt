/*
 * Activity event opening ProductDetailActivity for a product code, with request code zero.
 */
package com.zalmerix.app.base.ui.destination

import com.zalmerix.app.ui.productdetail.ProductDetailActivity

class ToastEvent(val productCode: String) : ActivityEvent(ProductDetailActivity::class.java) {

}
