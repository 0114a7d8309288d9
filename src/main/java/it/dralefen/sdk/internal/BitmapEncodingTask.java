/*
 * Encodes one bitmap to a string in the background through encodeBitmapToString from
 * BaseEncodingTask, then reports the outcome to an EncodingListener on the main thread. Unlike the
 * load, write and delete tasks, execute uses AsyncTask's thread pool, so several encodings may run
 * at once.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

class BitmapEncodingTask extends BaseEncodingTask {
    private Bitmap bitmap;
    private EncodingListener listener;

    BitmapEncodingTask(Bitmap bitmap, BitmapUtils bitmapUtils, EncodingListener listener) {
        super(bitmapUtils);
        this.bitmap = bitmap;
        this.listener = listener;
    }

    protected String encodeBitmap(Void... voids) {
        return encodeBitmapToString(bitmap);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Void... voids) {
        return encodeBitmap(voids);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    protected void notifyResult(String result) {
        if (this.listener != null) {
            // TextUtils.isEmpty is also true for null, so a null or empty result is reported as
            // onEncodingError.
            if (!TextUtils.isEmpty(result)) {
                this.listener.onEncodingComplete(result);
            } else {
                this.listener.onEncodingError();
            }
        }
    }

    @SuppressWarnings("unchecked")
    void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
