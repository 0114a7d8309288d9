/*
 * Sizes each grid cell by asking the adapter how many spans its item covers.
 */
package com.zalmerix.app.ui.tabhost.productlist

import androidx.recyclerview.widget.GridLayoutManager

class ProductListSpanSizeLookup (private val adapter: ProductListAdapter): GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return adapter.getSpanCount(position)
    }
}
