/*
 * Loads a bitmap by key, first from an in-memory LruCache and then by decoding directory + key +
 * suffix from disk, and stores decoded images back in the cache. execute runs the load on
 * AsyncTask's serial executor and hands the bitmap, or null, with its key to the listener on the
 * main thread; getBitmap runs the same load synchronously on the calling thread.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final LruCache<String, Bitmap> cache;

    private final String key;
    private final String directory;
    private final String suffix;

    private BitmapResultListener listener;

    BitmapLoadTask(LruCache<String, Bitmap> cache, String key, String directory, String suffix) {
        this.cache = cache;
        this.key = key;

        this.directory = directory;
        this.suffix = suffix;
    }

    private synchronized Bitmap loadBitmap() {
        // An empty or null key skips both cache and disk and yields null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = null;
        if (this.cache != null) {
            bitmap = this.cache.get(this.key);
        }
        // Disk is tried only on a cache miss and when a directory is set; with a null cache, disk
        // loads still work but nothing is cached. The path is plain concatenation, so directory
        // must end with a separator.
        if (bitmap == null && this.directory != null) {
            bitmap = BitmapFactory.decodeFile(this.directory + this.key + this.suffix);

            if (bitmap != null && this.cache != null) {
                this.cache.put(this.key, bitmap);
            }
        }
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    void execute(BitmapResultListener listener) {
        this.listener = listener;
        executeOnExecutor(SERIAL_EXECUTOR);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    Bitmap getBitmap() {
        return loadBitmap();
    }

    protected Bitmap loadInBackground(Void... params) {
        return loadBitmap();
    }

    protected void deliverResult(Bitmap data) {
        if (this.listener != null) {
            this.listener.onBitmapLoaded(data, this.key);
            // Cleared so each execute delivers at most once.
            this.listener = null;
        }
    }
}
