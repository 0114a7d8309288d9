package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

import it.dralefen.sdk.DralefenCompletionHandler;

/** Images kept on the device by id (search history images) with an in-memory cache. */
public interface DralefenImageStorage {
    /** Writes the image, replacing one with the same id. */
    void setImageAsync(Bitmap bitmap, String id, DralefenCompletionHandler handler);

    /** Writes the image, or deletes the stored one when the bitmap is null and overwrite is set. */
    void setImageAsync(Bitmap bitmap, String id, boolean overwrite, DralefenCompletionHandler handler);

    void getImageAsync(String id, BitmapResultListener listener);

    Bitmap getImage(String id);

    void removeAllImages(DralefenCompletionHandler handler);

    Bitmap getImageFromCache(String key);

    void addImageToCache(Bitmap bitmap, String key);
}
