/*
 * Callback for a click on a search result, identified by its list index.
 */
package it.dralefen.sdk.internal;

interface SearchResultIndexClickListener {
    void onSearchResultClicked(int index);
}
