/*
 * Callback for a click on a search result, identified by its id string.
 */
package it.dralefen.sdk.internal;

interface SearchResultClickListener {
    void onSearchResultClicked(String searchResultId);
}
