package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Bitmap conversions of the SDK. */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;
    private static final int THUMBNAIL_SIZE = 256;
    private static final int PREVIEW_SIZE = 1024;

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

    /**
     * A camera preview frame (NV21) as an upright bitmap, turned by the display orientation; null
     * for no frame or one that does not decode.
     */
    public Bitmap getBitmapFromNV21FrameData(byte[] data, int width, int height, int rotation) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuv.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The largest centred square of the image; null stays null. */
    public Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /** A small square thumbnail of the image, for the tap animation and the layers' headers. */
    public Bitmap createThumbnail(Bitmap bitmap) {
        Bitmap square = cropBitmap(bitmap);
        if (square == null || square.getWidth() <= THUMBNAIL_SIZE) {
            return square;
        }
        return Bitmap.createScaledBitmap(square, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
    }

    /** The image scaled down so that its longer side is at most PREVIEW_SIZE pixels. */
    public Bitmap toPreviewBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= PREVIEW_SIZE) {
            return bitmap;
        }
        float scale = PREVIEW_SIZE / (float) longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
