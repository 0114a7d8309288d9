/*
 * View model that holds a live list of searches and the storage manager the result layers read
 * through.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.NonNull;

import it.dralefen.sdk.helpers.DralefenSearch;

import java.util.List;

class SearchResultsViewModel extends DralefenBaseLayerViewModel {

    private final BatchCaptureStorageManager repository;

    SearchResultsViewModel(@NonNull BatchCaptureStorageManager repository) {
        this.repository = repository;
    }

    private LiveValue<List<DralefenSearch>> searchResults;

    public BatchCaptureStorageManager getRepository() {
        return repository;
    }

    /**
     * Created lazily on first access, so callers never receive null.
     */
    LiveValue<List<DralefenSearch>> getSearchResults() {
        if (searchResults == null) {
            searchResults = new LiveValue<>();
        }
        return searchResults;
    }

}
