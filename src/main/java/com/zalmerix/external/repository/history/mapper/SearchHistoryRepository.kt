/*
 * Stores recent search terms in a value store, newest first, capped at MAX_ITEMS. Reading and
 * adding both go through loadHistory, which turns a RuntimeException from the store into an empty
 * list. Adding drops items whose query is already stored, merges the rest with the stored list,
 * and saves the newest entries.
 */
package com.zalmerix.external.repository.history.mapper

import com.zalmerix.data.search.history.HistoryItemDto
import com.zalmerix.data.search.history.HistoryItemsDto
import com.zalmerix.domain.data.search.history.HistoryItem
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.logging.Logger
import io.reactivex.Observable

class SearchHistoryRepository(private val historyItemsPreferences: ValueStore<HistoryItemsDto>,
                              private val historyListMapper: HistoryItemListMapper) {

    fun recentSearches(): Observable<List<HistoryItem>> {
        // Sorted newest first by updateDate, then limited to MAX_ITEMS before the mapper turns the
        // items into domain items.
        return Observable.fromIterable(loadHistory().historyItems)
                .sorted { o1, o2 -> o2.updateDate.compareTo(o1.updateDate) }
                .take(MAX_ITEMS.toLong())
                .toList()
                .map<List<HistoryItem>> { historyListMapper.mapToDomain(it) }
                .toObservable()
    }

    fun addHistoryItems(historyItems: List<HistoryItem>): Observable<List<HistoryItem>> {
        val externalActions = historyListMapper.mapToExternal(historyItems)

        val allActions = mutableListOf<HistoryItemDto>()
        val loadedActions = loadHistory()

        // Only terms that are not stored yet are added
        allActions += externalActions.filterNot {
            // Items with an already stored query are skipped, so there are no duplicate terms and
            // existing dates are kept.
            loadedActions.isSearchTermSaved(it.query)
        }

        allActions += loadedActions.historyItems

        // This runs synchronously without a scheduler; with 2 new and 5 stored items, 7 are sorted
        // and the 5 newest replace the stored list.
        Observable.fromIterable(allActions)
                .sorted { o1, o2 -> o2.updateDate.compareTo(o1.updateDate) }
                .take(MAX_ITEMS.toLong())
                .toList()
                .subscribe { historyItemsPreferences.set(HistoryItemsDto(it)) }

        // The stream completes empty; callers must call recentSearches to see the saved list.
        return Observable.empty<List<HistoryItem>>()
    }

    private fun loadHistory(): HistoryItemsDto {
        return try {
            historyItemsPreferences.get()
        } catch (e: RuntimeException) {
            Logger.e("SearchHistoryRepository", e, "Error on retrieving history items")
            HistoryItemsDto(listOf())
        }
    }

    /**
     * The store is cleared at once, and the returned stream completes without emitting anything.
     */
    fun clearHistory(): Observable<List<HistoryItem>> {
        historyItemsPreferences.clear()
        return Observable.empty()
    }

    companion object {
        private const val MAX_ITEMS = 5
    }
}
