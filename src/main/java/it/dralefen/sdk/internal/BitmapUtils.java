package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Bitmap conversions of the SDK. */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /** The image as base64 JPEG, the form the search message carries; null for no image. */
    public String toBase64Jpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
            return null;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
