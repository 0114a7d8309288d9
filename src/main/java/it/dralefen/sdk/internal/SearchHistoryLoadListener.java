/*
 * Callback that receives a list of loaded search history items.
 */
package it.dralefen.sdk.internal;

import java.util.List;

interface SearchHistoryLoadListener {
    void onSearchHistoryItemsLoaded(List<SearchHistoryItem> items);
}
