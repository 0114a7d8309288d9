/*
 * Keeps images by id in two places: an LruCache in memory and files under dralefen_images/<type
 * folder>. The files sit in the cache directory for DOWNLOAD and in the files directory for the
 * other types. Writes update the cache at once and hand the disk work to BitmapWriteTask. Reads go
 * through BitmapLoadTask with the same cache, directory and extension, either asynchronously or on
 * the calling thread.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import it.dralefen.sdk.DralefenCompletionHandler;

import java.io.File;

/** Stores images as PNG files in a folder of the app's storage, one folder per kind. */
public class DralefenImageStorageImpl implements DralefenImageStorage {

    public enum ImageStorageType {
        SEARCH_HISTORY("search_history"),
        BATCH_CAPTURE("batch_capture"),
        DOWNLOAD("download");

        final String folder;

        ImageStorageType(String folder) {
            this.folder = folder;
        }
    }

    private static final String EXTENSION = ".png";
    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the cache at 20 bitmaps
     * whatever their byte size.
     */
    private static final int CACHE_SIZE = 20;

    private final String directory;
    private final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);

    public DralefenImageStorageImpl(Context context, ImageStorageType type) {
        File root = type == ImageStorageType.DOWNLOAD ? context.getCacheDir() : context.getFilesDir();
        this.directory = new File(new File(root, "dralefen_images"), type.folder).getPath() + File.separator;
    }

    @Override
    public void setImageAsync(Bitmap bitmap, String id, DralefenCompletionHandler handler) {
        setImageAsync(bitmap, id, true, handler);
    }

    @Override
    public void setImageAsync(Bitmap bitmap, String id, boolean overwrite, DralefenCompletionHandler handler) {
        // The cache changes before the write starts, so getImageFromCache sees the new bitmap, or
        // its removal, at once. A null id leaves the cache alone and is passed to the task as it
        // is.
        if (id != null) {
            if (bitmap != null) {
                cache.put(id, bitmap);
            } else {
                cache.remove(id);
            }
        }
        new BitmapWriteTask(bitmap, id, directory, EXTENSION, overwrite).execute(handler);
    }

    @Override
    public void getImageAsync(String id, BitmapResultListener listener) {
        new BitmapLoadTask(cache, id, directory, EXTENSION).execute(listener);
    }

    @Override
    public Bitmap getImage(String id) {
        return new BitmapLoadTask(cache, id, directory, EXTENSION).getBitmap();
    }

    @Override
    public void removeAllImages(DralefenCompletionHandler handler) {
        // The cache is emptied first so no image being deleted can still be served from memory.
        cache.evictAll();
        new FileDeleteTask(directory).execute(handler);
    }

    @Override
    public Bitmap getImageFromCache(String key) {
        return key != null ? cache.get(key) : null;
    }

    @Override
    public void addImageToCache(Bitmap bitmap, String key) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
