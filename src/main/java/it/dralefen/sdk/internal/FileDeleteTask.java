/*
 * Deletes a file, or a directory together with everything beneath it, on AsyncTask's serial
 * executor, then calls the completion handler on the main thread. The handler always receives
 * null: failed deletions are not reported.
 */
package it.dralefen.sdk.internal;

import android.os.AsyncTask;

import it.dralefen.sdk.DralefenCompletionHandler;

import java.io.File;

class FileDeleteTask extends AsyncTask<Void, Void, Void> {
    private final File file;

    private DralefenCompletionHandler callback;

    FileDeleteTask(String filePath) {
        // new File throws NullPointerException for a null path, here at construction rather than
        // in the background.
        this.file = new File(filePath);
    }

    @SuppressWarnings("unchecked")
    void execute(DralefenCompletionHandler callback) {
        this.callback = callback;
        executeOnExecutor(SERIAL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteInBackground(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        deliverResult(v);
    }

    protected Void deleteInBackground(Void... params) {
        deleteRecursively(this.file);
        return null;
    }

    protected void deliverResult(Void v) {
        if (this.callback != null) {
            this.callback.onCompletion(null);
            this.callback = null;
        }
    }

    /**
     * Recursively deletes a file. If the given file represents a directory, its contents
     * will also be deleted.
     * @param file - File
     */
    private synchronized void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            return;
        }

        // Children go first because File.delete fails on a non-empty directory; listFiles returns
        // null on an I/O error, and then the children are skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }

        // The boolean result is ignored, so a failure here leaves the file in place without
        // notice.
        file.delete();
    }
}
