/*
 * Maps the five explore tabs to their pager position and the name used in API calls.
 */
package com.zalmerix.app.ui.tabhost.explore

enum class TabType(val tabPosition: Int, val tabApiName: String) {
    WOMENS(0, "womens"),
    MENS(1, "mens"),
    GIRLS(2, "girls"),
    BOYS(3, "boys"),
    HOME(4, "home");

    companion object {
        /**
         * Any unknown position falls back to WOMENS; for example, 7 or -1 both give WOMENS.
         */
        fun fromPosition(position: Int): TabType = values().firstOrNull { it.tabPosition == position } ?: WOMENS
    }
}
