/*
 * Holds one recent-search query, which is null when no query is given.
 */
package com.zalmerix.app.ui.tabhost.recentsearch.mapping

data class HistoryItemModel(val query: String? = null)
