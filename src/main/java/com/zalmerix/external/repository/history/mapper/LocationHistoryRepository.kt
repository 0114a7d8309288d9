/*
 * Keeps a short list of recently used locations in a value store, newest first. Reading and adding
 * both load the list through loadHistory, which falls back to an empty list when the store throws
 * a RuntimeException. Adding maps domain items to stored items, merges them with the stored list,
 * and writes back only the newest MAX_ITEMS.
 */
package com.zalmerix.external.repository.history.mapper

import com.zalmerix.data.search.history.LocationHistoryItemDto
import com.zalmerix.data.search.history.LocationHistoryItemsDto
import com.zalmerix.domain.data.search.history.HistoryItem
import com.zalmerix.domain.data.search.history.LocationHistoryItem
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.logging.Logger
import io.reactivex.Observable

class LocationHistoryRepository(private val historyItemsPreferences: ValueStore<LocationHistoryItemsDto>,
                              private val historyListMapper: LocationHistoryItemListMapper) {

    fun recentLocations(): Observable<List<LocationHistoryItem>> {
        // Items are sorted by updateDate in descending order and cut to MAX_ITEMS before they are
        // mapped to domain items.
        return Observable.fromIterable(loadHistory().historyItems)
                .sorted { o1, o2 -> o2.updateDate.compareTo(o1.updateDate) }
                .take(MAX_ITEMS.toLong())
                .toList()
                .map<List<LocationHistoryItem>> { historyListMapper.mapToDomain(it) }
                .toObservable()
    }

    fun addLocationHistoryItems(historyItems: List<LocationHistoryItem>): Observable<List<HistoryItem>> {
        val externalActions = historyListMapper.mapToExternal(historyItems)

        val allActions = mutableListOf<LocationHistoryItemDto>()
        val loadedActions = loadHistory()

        // Only terms that are not stored yet are added
        allActions += externalActions.filterNot {
            // A new item whose query is already stored is dropped, so the stored entry keeps its
            // original date.
            loadedActions.isSearchTermSaved(it.query)
        }

        allActions += loadedActions.historyItems

        // No scheduler is set, so this runs and writes to the store before the method returns; for
        // example, 3 new items and 4 stored items give 7, and only the 5 newest are kept.
        Observable.fromIterable(allActions)
                .sorted { o1, o2 -> o2.updateDate.compareTo(o1.updateDate) }
                .take(MAX_ITEMS.toLong())
                .toList()
                .subscribe { historyItemsPreferences.set(LocationHistoryItemsDto(it)) }

        // The caller gets a stream that completes without items; the result is only visible
        // through recentLocations.
        return Observable.empty<List<HistoryItem>>()
    }

    /**
     * A RuntimeException from the store is logged and treated as an empty history, so reads and
     * adds still go ahead.
     */
    private fun loadHistory(): LocationHistoryItemsDto {
        return try {
            historyItemsPreferences.get()
        } catch (e: RuntimeException) {
            Logger.e("SearchLocationHistoryRepository", e, "Error on retrieving history items")
            LocationHistoryItemsDto(listOf())
        }
    }

    fun clearHistory(): Observable<Boolean> {
        historyItemsPreferences.clear()
        return Observable.just(true)
    }

    companion object {
        private const val MAX_ITEMS = 5
    }
}
