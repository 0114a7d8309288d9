/*
 * Replaces YuvImage.compressToJpeg under Robolectric. It converts the requested rectangle of the
 * real object's NV21 data to ARGB pixels in Java and hands them to Bitmap.compress with the
 * caller's quality and stream.
 */
package it.dralefen.sdk.internal.lens;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * The host's part for Robolectric runs, which have no native YuvImage JPEG encoder: converts the
 * NV21 frame to RGB and lets Bitmap compress it, as a device's camera pipeline does.
 */
@Implements(YuvImage.class)
public class ShadowNv21YuvImage {

    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] data = real.getYuvData();
        int width = real.getWidth();
        int height = real.getHeight();
        // The output covers only the rectangle, so each pixel index is shifted by the rectangle's
        // top-left corner.
        int[] pixels = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = data[y * width + x] & 0xff;
                // Each 2x2 block of pixels shares one V,U byte pair after the Y plane, and a
                // chroma row takes width bytes; for x=5, y=3, width=320 and height=160 this gives
                // 51200 + 320 + 4 = 51524.
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                // NV21 stores V before U, and both are centred on 128.
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // These are the full-range JPEG YUV-to-RGB coefficients; with u=v=0 all three
                // channels equal luma.
                int r = clamp(luma + 1.402 * v);
                int g = clamp(luma - 0.344 * u - 0.714 * v);
                int b = clamp(luma + 1.772 * u);
                pixels[(y - rectangle.top) * rectangle.width() + (x - rectangle.left)] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Rounds and keeps each channel in 0..255, so 235 + 1.402*100 = 375.2 becomes 255 instead of
     * spilling into the neighbouring channel's bits.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
