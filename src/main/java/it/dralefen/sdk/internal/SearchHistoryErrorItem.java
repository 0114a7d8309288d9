/*
 * History row for a failed search, view type 1; the id comes from the wrapped search and
 * deliverImage hands that search's bitmap to a listener.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;

class SearchHistoryErrorItem extends SearchHistoryItem {

    private final DralefenSearch search;

    SearchHistoryErrorItem(DralefenSearch search) {
        this.search = search;
    }

    String getId() {
        return search != null ? search.getId() : null;
    }

    void deliverImage(BitmapResultListener listener) {
        // A null listener or a missing search makes this a no-op.
        if (listener == null || search == null) {
            return;
        }

        DralefenSearchRequestInterface request = search.getRequest();
        // SearchRequest instances load through loadBitmap; any other request type reports
        // getBitmap() together with the search id directly.
        if (request instanceof SearchRequest) {
            ((SearchRequest) request).loadBitmap(listener);
        } else {
            listener.onBitmapLoaded(request.getBitmap(), search.getId());
        }
    }

    DralefenSearch getSearch() {
        return this.search;
    }

    @Override
    int getViewType() {
        return 1;
    }
}
