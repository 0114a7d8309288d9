/*
 * Maps each bottom-navigation tab to its menu action id, with lookups by position and by id.
 */
package com.zalmerix.app.ui.tabhost.activity

import com.tigerspike.newlook.R

enum class NavigationItem(val actionId: Int) {
    HOME(R.id.action_home),
    EXPLORE(R.id.action_explore),
    MERGED_BAG(R.id.action_merged_bag),
    MERGED_BAG_SAVED_ITEMS(R.id.action_merged_bag_saved_items),

    SAVED_ITEMS(R.id.action_saved_items),
    BAG(R.id.action_bag);

    /**
     * Equals ordinal; for example, BAG returns 5.
     */
    fun index(): Int = enumValues<NavigationItem>().toList().indexOf(this)

    companion object {
        // Unknown ids fall back to HOME instead of failing.
        fun fromActionId(actionId : Int) =
            values().firstOrNull { it.actionId == actionId } ?: HOME
    }
}
