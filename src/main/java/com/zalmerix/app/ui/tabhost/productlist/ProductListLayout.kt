/*
 * Two product list layouts, each pairing a column count with the lowercase name its toString
 * returns.
 */
package com.zalmerix.app.ui.tabhost.productlist

enum class ProductListLayout(val numberOfColumns: Int) {
    GRID(4) {
        override fun toString(): String {
            return "grid"
        }
    },
    DETAIL(2) {
        override fun toString(): String {
            return "list"
        }
    };
}
