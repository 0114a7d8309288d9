/*
 * Plays the thumbnail-to-fullscreen transition together with TappableThumbnailController. The
 * thumbnail's bounds come from intent extras named with the controller's extraPrefix, and the
 * image from the controller's temporary app file. The activity registers with the current
 * controller, grows the image from those bounds, then calls presentPreview. Work asked for during
 * the growth waits in runAfterAnimation. closePreview plays the reverse animation, calls
 * restoreThumbnail, and finishes without a window transition.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.List;

/**
 * Full-screen preview of a tapped thumbnail: the image grows from the thumbnail's place in the
 * window to the whole screen, shows the search points, and shrinks back when closed.
 */
public class DralefenTappableThumbnailPreviewActivity extends Activity {
    private static final long ANIMATION_LENGTH = 300;

    private ImageView imageView;
    private DralefenDotsView dotsView;
    /**
     * Thumbnail position and size in pixels, read from the intent. A missing extra gives 0.
     */
    private int left, top, width, height;
    /**
     * True only while the growing animation runs. runAfterAnimation checks it to decide whether to
     * defer.
     */
    private boolean animating;
    /**
     * Holds at most one deferred runnable. A second call during the animation replaces the first.
     */
    private Runnable afterAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String prefix = TappableThumbnailController.extraPrefix;
        left = getIntent().getIntExtra(prefix + ".left", 0);
        top = getIntent().getIntExtra(prefix + ".top", 0);
        width = getIntent().getIntExtra(prefix + ".width", 0);
        height = getIntent().getIntExtra(prefix + ".height", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(loadTempBitmap());
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotsView = new DralefenDotsView(this);
        root.addView(dotsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        TappableThumbnailController controller = TappableThumbnailController.getCurrent();
        if (controller != null) {
            controller.attachPreviewActivity(this);
        }

        // Posted because the root has no size until it is laid out, and placeOverThumbnail needs
        // that size for its scale.
        root.post(new Runnable() {
            @Override
            public void run() {
                growFromThumbnail();
            }
        });
    }

    private Bitmap loadTempBitmap() {
        try {
            // Any failure, such as a missing file, returns null, and the preview then opens
            // without an image.
            InputStream in = openFileInput(TappableThumbnailController.tempFileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private void placeOverThumbnail() {
        View root = (View) imageView.getParent();
        // Before layout no scale can be computed, so the image stays full size and the animation
        // has nothing to grow from.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        // With the pivot at the top-left corner, scale and translation put the view's corner
        // exactly at (left, top). For example, a 200x200 thumbnail at (40, 300) on a 1080x1920
        // root gives scales of about 0.185 and 0.104 and translation 40, 300.
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleX(width / (float) root.getWidth());
        imageView.setScaleY(height / (float) root.getHeight());
        imageView.setTranslationX(left);
        imageView.setTranslationY(top);
    }

    private void growFromThumbnail() {
        placeOverThumbnail();
        // Set before the animation starts, so controller calls to runAfterAnimation during the
        // growth are deferred.
        animating = true;
        imageView.animate()
                .scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .setDuration(ANIMATION_LENGTH)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        TappableThumbnailController controller = TappableThumbnailController.getCurrent();
                        if (controller != null) {
                            // presentPreview is reached only once the image fills the screen.
                            controller.presentPreview();
                        }
                        if (afterAnimation != null) {
                            // The field is cleared before the runnable runs, so it runs once.
                            Runnable runnable = afterAnimation;
                            afterAnimation = null;
                            runnable.run();
                        }
                    }
                })
                .start();
    }

    void showSearchPoints(List<Point> points) {
        dotsView.setDots(points);
        dotsView.startAnimation();
    }

    /** Runs at once, or when the opening animation ends if it is still running. */
    void runAfterAnimation(Runnable runnable) {
        if (animating) {
            afterAnimation = runnable;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /** Shrinks the image back onto the thumbnail, then finishes and gives the thumbnail back. */
    void closePreview() {
        View root = (View) imageView.getParent();
        // The dots are hidden at once so they do not float over the shrinking image.
        dotsView.setVisibility(View.INVISIBLE);
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        // Reverses growFromThumbnail with the same pivot. A root not yet laid out keeps scale 1
        // instead of an infinite scale.
        imageView.animate()
                .scaleX(root.getWidth() == 0 ? 1 : width / (float) root.getWidth())
                .scaleY(root.getHeight() == 0 ? 1 : height / (float) root.getHeight())
                .translationX(left).translationY(top)
                .setDuration(ANIMATION_LENGTH)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TappableThumbnailController controller = TappableThumbnailController.getCurrent();
                        if (controller != null) {
                            controller.restoreThumbnail();
                        }
                        // restoreThumbnail runs before finish, so the thumbnail is back as the
                        // activity goes. overridePendingTransition(0, 0) drops the window
                        // animation, because the shrink has already played.
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    public void onBackPressed() {
        // Back closes through the shrink animation; closePreview finishes the activity when it
        // ends.
        closePreview();
    }
}
