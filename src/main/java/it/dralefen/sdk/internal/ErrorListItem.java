package it.dralefen.sdk.internal;

import it.dralefen.sdk.helpers.DralefenSearch;

class ErrorListItem extends ListItem {

    private DralefenSearch search;

    ErrorListItem(DralefenSearch search) {
        this.search = search;
    }

    /**
     * Does nothing without a callback or a search. The request is cast to SearchRequest, so
     * any other request type throws ClassCastException.
     */
    void setRetryCallback(BitmapResultListener callback) {
        if (callback == null) return;
        if (search == null) return;
        SearchRequest request = (SearchRequest) search.getRequest();
        request.loadBitmap(callback);
    }

    static final int VIEW_TYPE = 4;

    @Override
    int getViewType() { return VIEW_TYPE; }

    @Override
    String getId() {
        return search != null ? search.getId() : null;
    }
}
