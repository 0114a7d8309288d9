/*
 * Holds the five explore tab titles as nullable strings that stay null until loadTitles fills each
 * one from string resources through the given Context.
 */
package com.zalmerix.app.ui.tabhost.explore2

import android.content.Context

import com.tigerspike.newlook.R

data class ExploreCategoryTitles(
    var womenCategoryTitle: String? = null,
    var menCategoryTitle: String? = null,
    var girlsCategoryTitle: String? = null,
    var boysCategoryTitle: String? = null,
    var homeAndGiftsCategoryTitle: String? = null
) {
    /**
     * Overwrites every title, including any passed to the constructor, so a caller needs a Context
     * before the titles hold localized text.
     */
    fun loadTitles(context: Context) {
        womenCategoryTitle = context.getString(R.string.explore_tab_women)
        menCategoryTitle = context.getString(R.string.explore_tab_men)
        girlsCategoryTitle = context.getString(R.string.explore_tab_girls)
        boysCategoryTitle = context.getString(R.string.explore_tab_boys)
        homeAndGiftsCategoryTitle = context.getString(R.string.explore_tab_gifts)
    }

}
