package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import it.dralefen.sdk.internal.util.Logging;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Task for loading images from a URL.
 */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private static final String TAG = "ImageLoadTask";

    private boolean crop;
    /**
     * Weak references keep the task from holding the view or callback alive.
     */
    private WeakReference<ImageLoadCallback> listenerRef;
    private final WeakReference<ImageView> viewRef;
    private final String url;
    private final DralefenImageStorage imageStorage;

    ImageLoadTask(ImageView viewToAttachTo, String imageUrl) {
        this(viewToAttachTo, imageUrl, false);
    }

    ImageLoadTask(ImageView viewToAttachTo, String imageUrl, ImageLoadCallback listener) {
        // This variant never crops.
        this(viewToAttachTo, imageUrl, false);
        listenerRef = new WeakReference<>(listener);
    }

    ImageLoadTask(ImageView viewToAttachTo, String imageUrl, boolean shouldCrop) {
        viewRef = new WeakReference<>(viewToAttachTo);
        url = imageUrl;
        crop = shouldCrop;
        // The view's context is read here, on the calling thread, so the view must not be null.
        imageStorage = new DralefenImageStorageImpl(viewToAttachTo.getContext(), DralefenImageStorageImpl.ImageStorageType.DOWNLOAD);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    /**
     * Try to download the image from the provided {@link #url}.
     *
     * @return The downloaded {@link Bitmap} if successful, else {@code null}.
     */
    protected Bitmap loadBitmap(Void... args) {
        // The cache is checked first. A cache hit skips the download but is still cropped if
        // requested.
        Bitmap bitmap = imageStorage.getImageFromCache(url);
        if (bitmap == null) {
            bitmap = downloadBitmap();
            imageStorage.addImageToCache(bitmap, url);
        }
        if (crop) {
            // Cropping runs on every load, so the cache holds the uncropped image.
            bitmap = new BitmapUtils().cropBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Callback for the bitmap loaded from the {@link #url}. Will cause the bitmap to be set to
     * the given ImageView if not {@code null}.
     *
     * @param bitmap The result from {@link #loadBitmap(Void...)}
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap or a cancelled task sets nothing and skips the callback.
        if (bitmap == null) return;
        if (isCancelled()) return;
        final ImageView imageView = viewRef.get();
        if (imageView != null) imageView.setImageBitmap(bitmap);

        // The callback fires even if the view has already been collected.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onImageLoaded();
        }
    }

    /**
     * Downloads the Bitmap from {@link #url} and returns it.
     *
     * @return The downloaded {@link Bitmap} or {@code null} if an {@link Exception} was thrown.
     */
    private Bitmap downloadBitmap() {
        Bitmap bitmap = null;
        try {
            // Any failure, whether URL, network or decode, is logged and yields null.
            BitmapFactory.Options options = createSampleOptions();
            InputStream instream = FirebasePerfUrlConnection.openStream(new URL(url));
            bitmap = BitmapFactory.decodeStream(instream, null, options);
            instream.close();
        } catch (Exception e) {
            Logging.getInstance().e(TAG, "doInBackground", e);
        }

        return bitmap;
    }


    /**
     * Inspects the image located at {@link #url} and the {@link #viewRef} to create a sample size that won't
     * cause the bitmap to be bigger than the view is which it is supposed to target.
     *
     * @return Sample size set {@link BitmapFactory.Options}
     */
    private BitmapFactory.Options createSampleOptions() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ImageView imageView = viewRef.get();
        // With no view, the default options mean a sample size of 1.
        if (imageView == null) {
            return options;
        }
        // Get dimensions of view in which the image will be placed
        int viewHeight = imageView.getHeight();
        int viewWidth = imageView.getWidth();
        Logging.getInstance().d(TAG, "getBitmapFactoryOptions: view dimensions = " + viewWidth + "x" + viewHeight);

        // Get dimensions of downloaded image
        InputStream instream = FirebasePerfUrlConnection.openStream(new URL(url));
        BitmapFactory.Options imageOpts = new BitmapFactory.Options();
        imageOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(instream, null, imageOpts);
        int imageHeight = imageOpts.outHeight;
        int imageWidth = imageOpts.outWidth;
        instream.close();

        Logging.getInstance().d(TAG, "getBitmapFactoryOptions: image dimensions = " + imageWidth + "x" + imageHeight);

        // Make sure we don't load in a bitmap that's larger than the display view
        int inSampleSize = 1;
        // Example: a 4000x3000 image in a 1000x750 view gives halves of 2000x1500. Size 2 gives
        // 1000 and 750, both still at least the view, so the loop goes to 4, where 500 < 1000
        // stops it. The image decodes at 1000x750.
        if (viewHeight > 0 && viewWidth > 0 && (imageHeight > viewHeight || imageWidth > viewWidth)) {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;
            // Finds the largest power of two that keeps both decoded sides at least as large as
            // the view.
            while ((halfHeight / inSampleSize) >= viewHeight && (halfWidth / inSampleSize) >= viewWidth) {
                inSampleSize *= 2;
            }
        }

        Logging.getInstance().d(TAG, "getBitmapFactoryOptions: in sample size = " + inSampleSize);
        options.inSampleSize = inSampleSize;
        return options;
    }
}
