/*
 * Receives the loaded bitmap, or null, together with the requested key.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

interface BitmapResultListener {
    void onBitmapLoaded(Bitmap bitmap, String cacheKey);
}
