/*
 * Holds search history entries and checks whether a query is already stored, using an exact,
 * case-sensitive match.
 */
package com.zalmerix.data.search.history

data class HistoryItemsDto(val historyItems: List<HistoryItemDto>) {
    fun isSearchTermSaved(query: String): Boolean {
        for (historyItem in historyItems) {
            if (historyItem.query.contentEquals(query)) {
                return true

            }
        }

        // An empty list also ends here.
        return false
    }
}
