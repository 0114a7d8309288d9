/*
 * View model for the search history layer holding a result count and the row list; both
 * observables are created on the first getter call and the same instance is returned afterwards.
 */
package it.dralefen.sdk.internal;

import java.util.List;

class SearchHistoryViewModel extends DralefenBaseLayerViewModel {

    private LiveValue<Integer> resultCount;
    private LiveValue<List<SearchHistoryItem>> items;

    LiveValue<Integer> getResultCount() {
        if (resultCount == null) {
            resultCount = new LiveValue< >();
        }
        return resultCount;
    }

    LiveValue<List<SearchHistoryItem>> getItems() {
        if (items == null) {
            items = new LiveValue< >();
        }
        return items;
    }
}
