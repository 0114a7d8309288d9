/*
 * Row data of view type 2 for one result group, set once in the constructor: the request whose
 * bitmap becomes the thumbnail, a title, an id used to tag the row's views, and the result count
 * that HeaderViewHolder pluralizes.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;

class SearchResultItem extends ListItem {

    private DralefenSearchRequestInterface request;
    private String id;
    private String title;
    private int resultCount;

    SearchResultItem(DralefenSearchRequestInterface request, String title, String id, int resultCount) {
        this.request = request;
        this.title = title;
        this.id = id;
        this.resultCount = resultCount;
    }

    @Override
    int getViewType() {
        return 2;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getResultCount() {
        return resultCount;
    }

    public DralefenSearchRequestInterface getRequest() {
        return request;
    }

    public String getTitle() {
        return title;
    }
}
