package it.dralefen.sdk.internal;

/**
 * Told when the web view's page has a title and when its share button is tapped.
 */
interface DralefenWebViewListener {
    void onPageTitleLoaded(String title);

    void onShareUrlClick(String url);
}
