/*
 * Builds the thumbnail animation from either a bitmap or raw camera preview bytes. Byte input is
 * compressed to JPEG, decoded, rotated and cropped, then handed to the bitmap path. That path
 * loads the thumbnail animation resource, inflates the thumbnail layout and places the bitmap in
 * its image view. The result pairs that animation, the listener and the inflated wrapper view in
 * an AnimationHolder.
 */
package it.dralefen.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import it.dralefen.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ThumbnailAnimation extends AnimationHolder {

    ThumbnailAnimation(Animation animation, ItemAnimationListener listener, View view) {
        super(animation, listener, view);
    }

    static ThumbnailAnimation createFromBytes(Context context, ItemAnimationListener listener, byte[] bytes, int width, int height, int rotation) {
        return createFromBitmap(context, listener, decodeYuvToBitmap(bytes, width, height, rotation));
    }

    static ThumbnailAnimation createFromBitmap(Context context, ItemAnimationListener listener, Bitmap bitmap) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dralefen_anim_thumbnail);

        // Inflate wrapper view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the wrapper stays detached until the caller adds it
        // somewhere.
        @SuppressLint("InflateParams") View wrapper = inflater.inflate(R.layout.dralefen_thumbnail_view, null);

        // Add bitmap to view
        ImageView iv = (ImageView) wrapper.findViewById(R.id.thumbnail_image_view);
        iv.setImageBitmap(bitmap);

        return new ThumbnailAnimation(animation, listener, wrapper);
    }

    private static Bitmap decodeYuvToBitmap(byte[] data, int width, int height, int rotation) {
        Bitmap image = null;

        if (data != null) {
            // Dimensions go in as height then width, both here and in the rectangle below, so
            // width 640 and height 480 describe a frame 480 wide and 640 tall.
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, height, width, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality, and the rectangle covers the whole frame.
            yuvImage.compressToJpeg(new Rect(0, 0, height, width), 100, baos);
            byte[] jpegByteArray = baos.toByteArray();
            image = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.length);
            try {
                baos.close();
            } catch (IOException e) {
            }
        }

        // Rotate bitmap
        if (rotation != 0) {
            // Skipped for zero so an unrotated frame is not copied; rotateBitmap returns null for
            // null input, for example when data was null.
            image = rotateBitmap(image, rotation);
        }

        // Crop bitmap
        image = new BitmapUtils().cropBitmap(image);

        return image;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Bitmap rotated = null;

        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Filtering smooths the rotated pixels; an angle of 90 on a 480 by 640 bitmap yields a
            // 640 by 480 bitmap.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return rotated;
    }
}
