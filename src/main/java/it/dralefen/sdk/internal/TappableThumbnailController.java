/*
 * Coordinates a full-screen preview of a tappable thumbnail through static state, where
 * constructing a controller makes it the current one. launchPreview saves the image to a private
 * file and starts the preview activity with the thumbnail's window position and size. Once that
 * activity is attached the thumbnail is hidden; dismissPreview closes the preview and
 * restoreThumbnail shows the thumbnail again and clears the current controller.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.util.Logging;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

class TappableThumbnailController {

    static TappableThumbnailController current;
    static boolean presenting;
    static String extraPrefix = "it.dralefen.android.thumbnail";
    static String tempFileName = "tmpImage";

    private DralefenTappableThumbnailPreviewActivity previewActivity;
    DralefenTappableThumbnail thumbnail;

    TappableThumbnailController(DralefenTappableThumbnail thumbnail) {
        this.thumbnail = thumbnail;
        current = this;
    }

    static TappableThumbnailController getCurrent() {
        return current;
    }

    static boolean isPresenting() {
        // True only while a controller exists and a launched preview has not yet been restored.
        return getCurrent() != null && presenting;
    }

    void attachPreviewActivity(DralefenTappableThumbnailPreviewActivity previewActivity) {
        this.previewActivity = previewActivity;

        ((Activity)thumbnail.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnail.setVisibility(View.INVISIBLE);
                thumbnail.runAfterDots(null);
            }
        });
    }

    void launchPreview() {
        presenting = true;

        // save the thumbnail image to a temp file
        saveTempBitmap(((BitmapDrawable)thumbnail.getDrawable()).getBitmap());

        // compute dimensions and launch full screen comp
        int[] outLocation = new int[2];
        thumbnail.getLocationInWindow(outLocation);

        // Extra keys are extraPrefix plus .left, .top, .width and .height; the receiving side must
        // build the same keys.
        Intent i = new Intent(thumbnail.getContext(), DralefenTappableThumbnailPreviewActivity.class)
                .putExtra(extraPrefix + ".left", outLocation[0])
                .putExtra(extraPrefix + ".top", outLocation[1])
                .putExtra(extraPrefix + ".width", thumbnail.getWidth())
                .putExtra(extraPrefix + ".height", thumbnail.getHeight());

        thumbnail.getContext().startActivity(i);
        ((Activity)thumbnail.getContext()).overridePendingTransition(0, 0);
    }

    void presentPreview() {
        // Returns early when the thumbnail has no dots; otherwise random search points spread over
        // the whole display are shown.
        if (thumbnail.getDots() == null) { return; }

        // get full screen frame
        Display display = previewActivity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        Rect frame = new Rect(0, 0, screenSize.x, screenSize.y);

        previewActivity.showSearchPoints(SearchQuery.randomPoints(frame));
    }

    void restoreThumbnail() {
        // presenting is cleared at once, but current only later on the UI thread, so isPresenting
        // turns false first.
        presenting = false;
        ((Activity)thumbnail.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.startDotsAnimation();
                current = null;
            }
        });
    }

    void runAfterAnimation(Runnable runnable) {
        if (previewActivity == null) { return; }
        previewActivity.runAfterAnimation(runnable);
    }

    void dismissPreview() {
        // Does nothing unless a preview was launched and its activity attached.
        if (!presenting || previewActivity == null) {
            return;
        }

        thumbnail.runAfterDots(null);
        previewActivity.closePreview();
    }

    /**
     * Compresses to JPEG at quality 100 and writes app-private storage, replacing any earlier
     * file; failures are only logged.
     */
    private void saveTempBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            FileOutputStream fos = thumbnail.getContext().openFileOutput(tempFileName, Context.MODE_PRIVATE);
            try {
                fos.write(stream.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Logging.getInstance().e("", "Failed to save temp file", e);
        }
    }



}
