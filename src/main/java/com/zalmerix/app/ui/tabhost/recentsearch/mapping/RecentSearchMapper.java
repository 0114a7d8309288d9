/*
 * Turns a list of search history entries into display models, one per entry and in the same order,
 * keeping only each entry's query text.
 */
package com.zalmerix.app.ui.tabhost.recentsearch.mapping;

import com.zalmerix.app.base.ui.mapping.Mapper;
import com.zalmerix.domain.data.search.history.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Mapper} implementation for {@link HistoryItem}.
 */
public class RecentSearchMapper implements Mapper<List<HistoryItemModel>, List<HistoryItem>> {

    @Override
    public List<HistoryItemModel> map(List<HistoryItem> historyItems) {
        final List<HistoryItemModel> recentSearchItems = new ArrayList<>();
        // An empty input gives a new empty list; a null list throws NullPointerException from the
        // loop.
        for (HistoryItem historyItem : historyItems) {
            recentSearchItems.add(toRecentSearchItem(historyItem));
        }

        return recentSearchItems;
    }

    public HistoryItemModel toRecentSearchItem(HistoryItem historyItem) {
        final String term = historyItem.getQuery();
        return new HistoryItemModel(term);
    }
}
