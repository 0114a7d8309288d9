/*
 * Shows a small looping loading animation. Each constructor loads an animated vector drawable,
 * sets it as the image and starts it. An end-of-animation callback restarts the drawable, which
 * produces the loop. The callback is attached and the drawable started when the view joins a
 * window, and both are undone when it leaves, so no restarts run while the view is off screen.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import it.dralefen.sdk.R;

public class DralefenSmallLoadingIndicator extends AppCompatImageView {

    private AnimatedVectorDrawableCompat animation;

    private Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(final Drawable drawable) {
            if (animation == null) {
                return;
            }
            // The restart is posted to the main looper, so it runs as a later main-thread message
            // instead of inside the end callback itself.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Animatable) drawable).start();
                }
            });
        }
    };

    public DralefenSmallLoadingIndicator(Context context) {
        super(context);
        startAnimation();
    }

    private void startAnimation() {
        animation = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.dralefen_anim_vector_ic_loading_small);
        animation.registerAnimationCallback(animationCallback);
        setImageDrawable(animation);
        animation.start();
    }

    public DralefenSmallLoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAnimation();
    }

    public DralefenSmallLoadingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering before registering keeps the callback attached once, even though the
        // constructor already registered it before the first attach.
        if (animation != null) {
            animation.unregisterAnimationCallback(animationCallback);
            animation.registerAnimationCallback(animationCallback);
            animation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is detached before stop(), so stopping the drawable cannot trigger another
        // restart.
        if (animation != null) {
            animation.unregisterAnimationCallback(animationCallback);
            animation.stop();
        }
        super.onDetachedFromWindow();
    }
}
