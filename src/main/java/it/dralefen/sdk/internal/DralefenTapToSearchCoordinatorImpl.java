/*
 * Drives a looping "breathing" animation on a registered lens view and reports single-finger taps
 * to the UI layer. register attaches a session listener, creates the animation and shows it. The
 * listener hides the animation when a barcode is detected or a search task is about to start, and
 * shows it again when a task finishes. Touch handling ignores gestures that involved a second
 * finger and taps rejected by the debounce timer. unregister undoes all of this in reverse before
 * the base class drops the view.
 */
package it.dralefen.sdk.internal;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenDetectionDescriptor;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenSessionListener;
import it.dralefen.sdk.DralefenSessionListenerAdapter;

public class DralefenTapToSearchCoordinatorImpl extends DralefenTapToSearchCoordinator {

    private AnimatedVectorDrawableCompat breathingAnim;

    /**
     * Asked on every qualifying ACTION_UP; when debounce() returns true the tap is dropped.
     */
    private final DebounceTimer debounceTimer = new DebounceTimer();

    /**
     * Restarting on each end makes the animation loop, but only while a view is registered, so the
     * loop stops after unregister.
     */
    private final Animatable2Compat.AnimationCallback breathingAnimCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            if (isAttached()) {
                ((Animatable) drawable).start();
            }
        }
    };

    /**
     * Every callback checks view first, because session events can still arrive around register
     * and unregister.
     */
    private final DralefenSessionListener sessionListener = new DralefenSessionListenerAdapter() {
        @Override
        public void didPerformDetection(DralefenSession session, DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor) {
            if (view != null) {
                hideBreathingAnimation(view);
            }
        }

        @Override
        public void onSessionDidFinishSearchTask(DralefenSession session, DralefenSearchTask searchTask) {
            if (view != null) {
                showBreathingAnimation(view);
            }
        }

        @Override
        public void onSessionWillStartSearchTask(DralefenSession session, DralefenSearchTask searchTask) {
            if (view != null) {
                hideBreathingAnimation(view);
            }
        }
    };

    DralefenTapToSearchCoordinatorImpl(DralefenSession session, SearchAnimationCompletionListener searchAnimCompletionListener) {
        super(session, searchAnimCompletionListener);
    }

    void hideBreathingAnimation(View floatingView) {
        // Stops the drawable only if it exists and is running, then clears the image view even
        // when there is no animation.
        if (breathingAnim != null && breathingAnim.isRunning()) {
            breathingAnim.stop();
        }
        ((ImageView)floatingView.findViewById(R.id.dralefenLensView_imageView_breathing)).setImageDrawable(null);
    }

    void showBreathingAnimation(View floatingView) {
        // Expects breathingAnim to be non-null; register creates it before the first call. The
        // view starts fully transparent and fades in over 1200 ms after a 500 ms delay.
        final AppCompatImageView breathing = (AppCompatImageView)floatingView.findViewById(R.id.dralefenLensView_imageView_breathing);
        breathing.setAlpha(0f);
        breathing.setImageDrawable(breathingAnim);
        breathingAnim.start();
        breathing.animate().alpha(1f).setDuration(1200).setStartDelay(500).start();
    }

    @SuppressWarnings("unused")
    void handleTap(int tapX, int tapY, View floatingView) {
        // override me
    }

    /**
     * Set when a second finger goes down and cleared on the next ACTION_UP, so the finger lift
     * that ends a pinch is not treated as a tap.
     */
    private boolean isZooming;

    @Override
    public void handleTouchEvent(MotionEvent event) {

        if (view == null) {
            return;
        }

        // Masking strips the pointer index from multi-touch actions, so ACTION_POINTER_DOWN
        // matches whichever finger it is for.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // A lift counts as a tap only when no multi-finger gesture is in progress and the
                // debounce timer allows it. listener is then used without a null check, so a
                // listener must have been registered with the view.
                if (!isZooming && !debounceTimer.debounce()) {
                    this.x = event.getX();
                    this.y = event.getY();

                    handleTap((int) x, (int) y, view);

                    // inform the UI layer that a tap occurred
                    listener.onTouchCompleted(x, y);
                }
                // Reset on every lift, tap or not, so the next gesture starts clean.
                isZooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Becomes true once more than one pointer is down, for example on the second
                // finger of a pinch.
                isZooming = event.getPointerCount() > 1;
                break;
        }

    }

    @Override
    public void register (View view, DralefenTapToSearchCoordinationListener listener) {
        super.register(view, listener);
        // The session listener is added even when view is null. The session keys listeners by
        // object, so repeated registers do not add duplicates.
        session.addListener(sessionListener);
        if (view == null) {
            return;
        }

        breathingAnim = AnimatedVectorDrawableCompat.create(view.getContext(), R.drawable.dralefen_avd_breathing);
        breathingAnim.registerAnimationCallback(breathingAnimCallback);
        showBreathingAnimation(view);

        // Searches the whole window hierarchy, not just the registered view, and hides the
        // floating thumbnail if one is present.
        View ftv = view.getRootView().findViewById(R.id.floating_thumbnail);
        if (ftv != null) {
            ftv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void unregister() {
        // Teardown order: hide the animation while the view is still known, detach the loop
        // callback, drop the drawable, stop session events, and only then clear view and listener
        // in the base class.
        if(view != null) {
            // stop and clear the breathing animation before detaching
            hideBreathingAnimation(view);
        }

        if (breathingAnim != null) {
            breathingAnim.unregisterAnimationCallback(breathingAnimCallback);
            breathingAnim = null;
        }

        session.removeListener(sessionListener);
        super.unregister();
    }

}
