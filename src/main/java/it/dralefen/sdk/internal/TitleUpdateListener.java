/*
 * Callback that receives a headline string when a title update is signalled.
 */
package it.dralefen.sdk.internal;

interface TitleUpdateListener {
    void onTitleUpdate(String headline);
}
