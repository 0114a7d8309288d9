/*
 * Callback that the results adapter invokes to request more results.
 */
package it.dralefen.sdk.internal;

interface PaginationListener {
    void onLoadMore();
}
