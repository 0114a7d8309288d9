package it.dralefen.sdk.internal;

import java.util.List;

/**
 * Both observables are created on first get, and the same instance is returned afterwards.
 */
class SearchHistoryViewModel extends DralefenBaseLayerViewModel {

    private ObservableValue<Integer> resultCount;
    private ObservableValue<List<SearchHistoryItem>> items;

    ObservableValue<Integer> getResultCount() {
        if (resultCount == null) {
            resultCount = new ObservableValue< >();
        }
        return resultCount;
    }

    ObservableValue<List<SearchHistoryItem>> getItems() {
        if (items == null) {
            items = new ObservableValue< >();
        }
        return items;
    }
}
