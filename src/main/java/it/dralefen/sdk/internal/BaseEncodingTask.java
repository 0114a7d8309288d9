package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Encodes an image off the main thread for upload. */
abstract class BaseEncodingTask extends AsyncTask<Void, Void, String> {

    protected final BitmapUtils bitmapUtils;

    BaseEncodingTask(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    protected String encodeBitmapToString(Bitmap bitmap) {
        return bitmapUtils.toBase64Jpeg(bitmap);
    }
}
