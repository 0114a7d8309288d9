/*
 * Builds the single event in the Search History category, fired for a tap on a history item; it
 * carries no property keys.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.NonNull;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class SearchHistoryEventDescriptor extends BaseEventDescriptor {

    private SearchHistoryEventDescriptor(
            @NonNull String name
    ) {
        super(name);
    }

    static SearchHistoryEventDescriptor searchHistoryItemTapped(){
        return new SearchHistoryEventDescriptor("Search History Item - tap");
    }

    @NonNull
    @Override
    public String getCategory() {
        return "Search History";
    }
}
