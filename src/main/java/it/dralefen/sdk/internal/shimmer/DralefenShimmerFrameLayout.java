/*
 * Pulses the layout's alpha between 1 and 0.4 with a repeating animator while the shimmer runs.
 * The animator is paused across a detach: a running one is stopped when the view leaves the
 * window, and started again when the view is attached.
 */
package it.dralefen.sdk.internal.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder frame shown while results load: its content pulses while the shimmer runs.
 */
public class DralefenShimmerFrameLayout extends FrameLayout {
    private static final long DURATION = 1000;

    private ValueAnimator animator;
    private boolean restartOnAttach;

    public DralefenShimmerFrameLayout(Context context) {
        super(context);
    }

    public DralefenShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        // A second start while one is running is ignored, so only one animator drives the alpha at
        // a time.
        if (animator != null) {
            return;
        }
        // One pass from 1 to 0.4 lasts 1000 ms. REVERSE with INFINITE repeats makes a full fade
        // out and back take two seconds.
        animator = ValueAnimator.ofFloat(1f, 0.4f);
        animator.setDuration(DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        // Clearing the flag means an explicit stop also cancels a restart that a detach had
        // scheduled.
        restartOnAttach = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Alpha is set back to 1 because cancel leaves it wherever the animation stood.
        setAlpha(1f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            startShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            stopShimmer();
            // The flag is set after stopShimmer, because stopShimmer clears it.
            restartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }
}
