/*
 * Callback fired after an image has been loaded and set on its view.
 */
package it.dralefen.sdk.internal;

interface ImageLoadCallback {
    void onImageLoaded();
}
