package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The batch-capture thumbnail that flies from the tap point into the searches list: each move puts
 * the view's centre on a point over the given duration.
 */
public class DralefenThumbnailView extends AppCompatImageView {

    interface ThumbnailAnimationCallback {
        void onComplete();

        void onFail();
    }

    public DralefenThumbnailView(Context context) {
        super(context);
    }

    public DralefenThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Appears at the point, scaled from nothing to full size. */
    void animateFromPoint(float x, float y, long duration, final ThumbnailAnimationCallback callback) {
        setX(x - getWidth() / 2f);
        setY(y - getHeight() / 2f);
        setScaleX(0);
        setScaleY(0);
        setAlpha(1f);
        setVisibility(VISIBLE);
        animate().scaleX(1).scaleY(1).setDuration(duration).setListener(listener(callback, false)).start();
    }

    /** Moves to the point while shrinking, then hides. */
    void animateToPoint(float x, float y, long duration, final ThumbnailAnimationCallback callback) {
        animate().x(x - getWidth() / 2f).y(y - getHeight() / 2f).scaleX(0.5f).scaleY(0.5f)
                .setDuration(duration).setListener(listener(callback, true)).start();
    }

    private Animator.AnimatorListener listener(final ThumbnailAnimationCallback callback, final boolean hideAtEnd) {
        return new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (cancelled) {
                    return;
                }
                if (hideAtEnd) {
                    setVisibility(INVISIBLE);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
    }
}
