/*
 * Builds the search task lifecycle events, in the SearchTask category: started, error, cancelled
 * and results received.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class SearchTaskEventDescriptor extends BaseEventDescriptor {

    private SearchTaskEventDescriptor(
            @NonNull String name,
            @Nullable String... properties
    ) {
        super(name, properties);
    }

    /**
     * Only the started event declares a property key, legacy_search_type; the other three carry
     * none.
     */
    static SearchTaskEventDescriptor searchTaskStarted(){
        return new SearchTaskEventDescriptor("SearchTask - started", "legacy_search_type");
    }

    static SearchTaskEventDescriptor searchTaskErrored(){
        return new SearchTaskEventDescriptor("SearchTask - error");
    }

    static SearchTaskEventDescriptor searchTaskCancelled(){
        return new SearchTaskEventDescriptor("SearchTask - cancelled");
    }

    static SearchTaskEventDescriptor searchTaskResultsReceived(){
        return new SearchTaskEventDescriptor("SearchTask - results received");
    }

    @NonNull
    @Override
    public String getCategory() {
        return "SearchTask";
    }
}
