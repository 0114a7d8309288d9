/*
 * History row for a search still in progress, view type 3; the id and bitmap come from the wrapped
 * search and are null when no search was given.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

import it.dralefen.sdk.helpers.DralefenSearch;

class SearchHistoryActiveItem extends SearchHistoryItem {

    private final DralefenSearch search;

    SearchHistoryActiveItem(DralefenSearch search) {
        this.search = search;
    }

    String getId() {
        return search != null ? search.getId() : null;
    }

    Bitmap getBitmap() {
        return search != null ? search.getRequest().getBitmap() : null;
    }

    @Override
    int getViewType() {
        return 3;
    }
}
