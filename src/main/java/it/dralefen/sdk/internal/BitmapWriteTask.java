/*
 * Writes a bitmap as a PNG to directory + name + extension on AsyncTask's serial executor, or
 * deletes that file when the bitmap is null, then reports to a DralefenCompletionHandler on the
 * main thread. execute stores the callback and runs writeImage in the background; onPostExecute
 * hands the returned exception to deliverResult. getResult runs the same work synchronously on the
 * calling thread. Exceptions are returned as values rather than thrown, so each one reaches the
 * callback.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import it.dralefen.sdk.DralefenCompletionHandler;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.exception.DralefenException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class BitmapWriteTask extends AsyncTask<Void, Void, Exception> {

    private final Bitmap bitmap;

    private final String name;
    private final String directory;
    private final String extension;
    /**
     * Must be true both to replace an existing file and to delete one.
     */
    private final boolean overwrite;

    private DralefenCompletionHandler callback;

    BitmapWriteTask(Bitmap bitmap, String name, String directory, String extension, boolean overwrite) {
        this.bitmap = bitmap;

        this.name = name;
        this.directory = directory;
        this.extension = extension;
        this.overwrite = overwrite;
    }

    /**
     * Every failure, whatever its cause, becomes IMAGE_PROCESSING with the same message and the
     * original exception attached.
     */
    private DralefenError wrapError(Exception e) {
        if (e == null) {
            return null;
        }
        return new DralefenError(DralefenErrorType.IMAGE_PROCESSING, "There was an error while writing the image to storage.", e);
    }


    @SuppressWarnings("unchecked")
    void execute(DralefenCompletionHandler callback) {
        this.callback = callback;
        // Uses AsyncTask's shared serial executor, so writes, loads and deletes started by these
        // tasks run one at a time in submission order.
        executeOnExecutor(SERIAL_EXECUTOR);
    }

    @Override
    protected Exception doInBackground(Void... params) {
        return writeInBackground(params);
    }

    @Override
    protected void onPostExecute(Exception exception) {
        deliverResult(exception);
    }

    /**
     * Writes the bitmap to file as a PNG. If the file exists and the bitmap is null,
     * the file is deleted instead.
     * @return - null if the operation succeeded, otherwise the error that occurred.
     */
    private synchronized Exception writeImage() {
        // The path is joined by plain concatenation, so directory must end with a separator; for
        // example "cache/" + "img" + ".png".
        if (TextUtils.isEmpty(this.name)) {
            return new DralefenException(DralefenErrorType.IMAGE_PROCESSING);
        }
        if (TextUtils.isEmpty(this.directory)) {
            return new DralefenException(DralefenErrorType.IMAGE_PROCESSING);
        }
        if (TextUtils.isEmpty(this.extension)) {
            return new DralefenException(DralefenErrorType.IMAGE_PROCESSING);
        }

        Exception writeException = null;

        try {
            File file = new File(this.directory + this.name + this.extension);
            // Checked before the delete case, so with overwrite false an existing file is neither
            // replaced nor deleted.
            if (file.exists() && !this.overwrite) {
                return new DralefenException(DralefenErrorType.IMAGE_PROCESSING);
            }
            if (file.exists() && this.bitmap == null) {
                // Returns an error if File.delete reports failure, and null once the file is gone.
                return !file.delete() ? new DralefenException(DralefenErrorType.IMAGE_PROCESSING) : null;
            }

            // Creates missing parent directories; the result is ignored, and a failure shows up
            // when the stream is opened.
            file.getParentFile().mkdirs();

            // Compresses into memory first, so the file is opened only after encoding has produced
            // bytes; PNG is lossless and ignores the quality value 100.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] data = out.toByteArray();
            out.flush();
            out.close();

            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the stream even if write or flush throws; that exception
            // still reaches the catch below.
            try {
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Any exception from compressing or file work is kept as the result, so it reaches
            // onPostExecute instead of ending the task.
            writeException = e;
        }
        return writeException;
    }

    /**
     * Does not call the callback; the lock on writeImage keeps it from overlapping this instance's
     * background run.
     */
    Exception getResult() {
        return writeImage();
    }

    protected Exception writeInBackground(Void... params) {
        return writeImage();
    }

    protected void deliverResult(Exception exception) {
        if (this.callback != null) {
            // wrapError maps null to null, so the handler gets null on success and otherwise a
            // DralefenError wrapping the cause.
            DralefenError dralefenError = wrapError(exception);
            this.callback.onCompletion(dralefenError);
            // Cleared so the handler is called at most once.
            this.callback = null;
        }
    }


}
