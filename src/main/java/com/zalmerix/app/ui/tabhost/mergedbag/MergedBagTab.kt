/*
 * Tab identifiers, stored by their ordinal, so BAG is 0 and SAVED_ITEMS is 1.
 */
package com.zalmerix.app.ui.tabhost.mergedbag

enum class MergedBagTab {
    BAG,
    SAVED_ITEMS
}
