/*
 * Drives a tap-and-hold search gesture on a registered view as a small state machine. The state
 * lives in coordinationState and changes only through transitionTo. A press while breathing starts
 * a 75 ms TapValidator. Lifting before it fires shows a ripple and returns to breathing; holding
 * past it plays the tap animation, and when that ends with the tap still valid the state becomes
 * AWAITING_SEARCH and the listener receives the tap point. The session listener then flies a
 * preview of the next search task's bitmap from that point off the bottom of the view through
 * chained animator callbacks, after which breathing resumes and the completion listener is told.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenSessionListener;
import it.dralefen.sdk.DralefenSessionListenerAdapter;
import it.dralefen.sdk.internal.util.Logging;

import java.lang.ref.WeakReference;

public class DralefenTapToSearchCoordinatorLabsImpl extends DralefenTapToSearchCoordinator {

    private final TapValidator tapValidator;
    private final BitmapUtils bitmapUtils;

    /**
     * Both drawables are created from the view's context on first use. breathingAnim is dropped in
     * stopBreathing and rebuilt on the next start, while tapAnim is kept and reused.
     */
    private AnimatedVectorDrawableCompat breathingAnim;
    private AnimatedVectorDrawableCompat tapAnim;

    private Vibrator vibrator;

    /**
     * Cached pixel size of the UI element; 0 means it has not yet been read from resources.
     */
    private int elementDiameter;

    /**
     * Every state except AWAITING_SEARCH has a case in transitionTo; AWAITING_SEARCH only records
     * that a tap completed and a search is expected.
     */
    private static final int BREATHE          = 0;

    private static final int VALIDATING_TAP   = 1;
    private static final int INVALID_TAP      = 2;
    private static final int VALID_TAP        = 3;

    private static final int AWAITING_SEARCH  = 4;
    private static final int SEARCH           = 5;

    private static final int ZOOM             = 6;

    /**
     * Starts at 0, which equals BREATHE, before any transition.
     */
    private int coordinationState;

    public DralefenTapToSearchCoordinatorLabsImpl(DralefenSession session, SearchAnimationCompletionListener listener) {
        super(session, listener);
        tapValidator = new TapValidator();
        bitmapUtils = new BitmapUtils();
    }

    /**
     * Restarting on each end makes the breathing drawable loop while isAttached() holds.
     * stopBreathing unregisters this callback to break the loop.
     */
    private final Animatable2Compat.AnimationCallback breathingAnimCallback = new Animatable2Compat.AnimationCallback() {

        @Override
        public void onAnimationEnd(Drawable drawable) {
            if (isAttached()) {
                ((Animatable) drawable).start();
            }
        }

    };

    private final Animatable2Compat.AnimationCallback tapAnimCallback = new Animatable2Compat.AnimationCallback() {

        @Override
        public void onAnimationEnd(Drawable drawable) {
            // The state check drops ends that arrive after the hold was abandoned. Example: down
            // at 0 ms, the validator fires at 75 ms giving VALID_TAP, and the finger lifts at 200
            // ms before the tap animation ends. handleTouchEvent then moves to BREATHE, which
            // stops the tap drawable, so no tap is reported.
            if (isAttached() && coordinationState == VALID_TAP) {
                transitionTo(AWAITING_SEARCH);
                listener.onTouchCompleted(x, y);
            }
        }

    };

    /**
     * First stage of the flight. The photo becomes visible as its 200 ms scale-in starts. When
     * that ends, the container gets a white oval outline and a 100 ms scale to 1, whose end hands
     * off to searchOutAnimCallback.
     */
    private final Animator.AnimatorListener searchInAnimCallback = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (view == null) {
                return;
            }

            AppCompatImageView photoView = view.findViewById(R.id.dralefenLensView_imageView_photo);
            photoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view == null) {
                return;
            }

            AppCompatImageView photoView = view.findViewById(R.id.dralefenLensView_imageView_photo);
            FrameLayout photoContainer = view.findViewById(R.id.dralefenLensView_viewGroup_photoContainer);

            photoContainer.setForeground(
                ContextCompat.getDrawable(photoView.getContext(), R.drawable.dralefen_shape_oval_white_outline)
            );

            photoContainer
                .animate()
                .scaleX(1.f)
                .scaleY(1.f)
                .setDuration(100L)
                .setListener(searchOutAnimCallback)
                .start();
        }

    };

    /**
     * Second stage: clears the tap icon and sends the container out with a horizontal and a
     * vertical move.
     */
    private final Animator.AnimatorListener searchOutAnimCallback = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view == null) {
                return;
            }

            AppCompatImageView tapView = view.findViewById(R.id.dralefenLensView_imageView_tap);
            FrameLayout photoContainer = view.findViewById(R.id.dralefenLensView_viewGroup_photoContainer);

            tapView.setImageDrawable(null);

            // The target x uses integer division: a view width of 1080 and a container width of
            // 240 give x = 420, reached in 325 ms with deceleration.
            photoContainer
                .animate()
                .x((view.getWidth() - photoContainer.getWidth()) / 2)
                .setDuration(325L)
                .setInterpolator(new DecelerateInterpolator())
                .start();

            // The target y is the view height plus the container height, so the container ends
            // wholly below the bottom edge. At 650 ms this is the longer move, and it carries the
            // final listener.
            photoContainer
                .animate()
                .y(view.getHeight() + photoContainer.getHeight())
                .setDuration(650L)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(flowCompleteAnimListener)
                .start();
        }

    };

    private final Animator.AnimatorListener flowCompleteAnimListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view == null) {
                return;
            }

            FrameLayout photoContainer = view.findViewById(R.id.dralefenLensView_viewGroup_photoContainer);

            // Finishing steps run only once the container's top lies below the view's bottom edge,
            // as a finished vertical move leaves it. An end that fires with the container still
            // inside the view does nothing.
            if (photoContainer.getY() > view.getHeight()) {
                AppCompatImageView photoView = view.findViewById(R.id.dralefenLensView_imageView_photo);
                photoView.setImageDrawable(null);
                photoView.setVisibility(View.INVISIBLE);
                photoContainer.setForeground(null);

                // BREATHE stops the tap drawable and restarts breathing, so the view is ready for
                // a new press before the completion listener is called.
                transitionTo(BREATHE);

                // Either the reference or its target may be absent, so both are checked.
                if (searchAnimCompletionListenerRef != null) {
                    SearchAnimationCompletionListener listener = searchAnimCompletionListenerRef.get();

                    if (listener != null) {
                        listener.onSearchAnimationComplete();
                    }
                }
            }
        }

    };

    private final DralefenSessionListener sessionListener = new DralefenSessionListenerAdapter() {

        @Override
        public void onSessionWillStartSearchTask(DralefenSession session, DralefenSearchTask task) {
            // Only animate a search that follows a completed tap.
            if (view == null || coordinationState != AWAITING_SEARCH) {
                return;
            }

            // Entering SEARCH vibrates for 50 ms. Touch ups in this state leave it unchanged, so
            // the flight can finish.
            transitionTo(SEARCH);

            Bitmap bitmap = task.getRequest().getBitmap();

            FrameLayout photoContainer = view.findViewById(R.id.dralefenLensView_viewGroup_photoContainer);
            AppCompatImageView breathingView = view.findViewById(R.id.dralefenLensView_imageView_breathing);
            AppCompatImageView photoView = view.findViewById(R.id.dralefenLensView_imageView_photo);

            // The container is centered on the stored tap point using the photo view's current
            // size. A 200 px photo at tap (300, 500) puts the container at (200, 400).
            photoContainer.setX(x - photoView.getWidth() / 2);
            photoContainer.setY(y - photoView.getHeight() / 2);

            // The photo starts at 75% scale and fully transparent. It then grows and fades in over
            // 200 ms while the breathing view fades out over the same span.
            photoView.setScaleX(0.75f);
            photoView.setScaleY(0.75f);
            photoView.setAlpha(0.f);

            photoView.setImageBitmap(bitmapUtils.toPreviewBitmap(bitmap));

            breathingView
                .animate()
                .alpha(0.f)
                .setDuration(200L)
                .start();

            photoView
                .animate()
                .scaleY(1.f)
                .scaleX(1.f)
                .alpha(1.f)
                .setDuration(200L)
                .setListener(searchInAnimCallback)
                .start();
        }

    };

    /**
     * Decides whether a press is a hold: onFinish moves to VALID_TAP unless the timer was
     * cancelled within 75 ms.
     */
    private final class TapValidator extends CountDownTimer {

        // Finishes once, 75 ms after being started.
        public TapValidator() {
            super(75L, 75L);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            transitionTo(VALID_TAP);
        }

        /**
         * Cancelling first gives each new press a full 75 ms window instead of a running
         * countdown.
         */
        private void restart() {
            cancel();
            start();
        }

        private void cancelTimer() {
            cancel();
        }

    }

    private void showTapAnimation() {
        if (view == null) {
            return;
        }

        // Registering here attaches the callback once for the life of the reused drawable.
        if (tapAnim == null) {
            tapAnim = AnimatedVectorDrawableCompat.create(view.getContext(), R.drawable.dralefen_avd_tap);
            tapAnim.registerAnimationCallback(tapAnimCallback);
        }

        ImageView imageView = view.findViewById(R.id.dralefenLensView_imageView_tap);

        // Our x and y coordinates correspond to tap centers, rendered icons need
        // to be centered.
        imageView.setX(x - imageView.getWidth() / 2);
        imageView.setY(y - imageView.getHeight() / 2);

        // An 80 px square icon for a tap at (300, 500) sits at (260, 460) when the drawable
        // starts.
        imageView.setImageDrawable(tapAnim);
        tapAnim.start();
    }

    private void reportTouchStart() {
        Logging.getInstance().d("Dralefen", "trackTouchStart");
        SharedInstanceManager.getInstance().getEventReporter().track(SearchTouchEvent.startEvent());
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent) {
        // Touches before register, or while isAttached() is false, raise a NullPointerException
        // rather than being ignored.
        if (!isAttached()) {
            throw new NullPointerException("touch coordinator has not be registered");
        }

        // Masking strips the pointer index bits, so secondary-finger downs and ups match the
        // POINTER cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only a press from the breathing state records a new tap point and starts
                // validation. A press in any other state changes neither, though the touch start
                // is still reported.
                if (coordinationState == BREATHE) {
                    x = motionEvent.getX();
                    y = motionEvent.getY();

                    transitionTo(VALIDATING_TAP);
                }

                reportTouchStart();

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                int pointerCount = motionEvent.getPointerCount();

                // A second finger turns the gesture into a zoom, which cancels validation and
                // clears both animations.
                if (pointerCount > 1) {
                    transitionTo(ZOOM);
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting before the validator fires makes the press a short tap. Every other
                // state except AWAITING_SEARCH and SEARCH returns to breathing, including ZOOM and
                // a VALID_TAP whose tap animation is still running.
                if (coordinationState == VALIDATING_TAP) {
                    transitionTo(INVALID_TAP);
                } else if (coordinationState != AWAITING_SEARCH && coordinationState != SEARCH) {
                    transitionTo(BREATHE);
                }

                // reportTouchEnd ignores secondary-finger ups, so only a final UP or a CANCEL is
                // tracked.
                reportTouchEnd(motionEvent.getAction() & MotionEvent.ACTION_MASK);

                break;
        }
    }

    @Override
    public void register(View view, DralefenTapToSearchCoordinationListener listener) {
        super.register(view, listener);

        // This listener links a completed tap to the next search task; unregister removes it
        // again.
        session.addListener(sessionListener);

        // A newly registered view starts out breathing.
        transitionTo(BREATHE);
    }

    @Override
    public void unregister() {
        // Animations are torn down and the listener is removed before the superclass unregisters,
        // so later session events no longer reach this coordinator.
        stopBreathing();
        stopTap();

        session.removeListener(sessionListener);

        super.unregister();
    }

    private int getElementDiameter() {
        // The resource is read once. With no view the method returns 0 and tries again on the next
        // call.
        if (elementDiameter == 0 && view != null) {
            elementDiameter = view
                .getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.dralefenTapAndHold_uiElementDiameter);
        }

        return elementDiameter;
    }

    /**
     * Unlike stopTap, this drops the drawable and its looping callback. The image view is cleared
     * only while a view is present.
     */
    private void stopBreathing() {
        if (breathingAnim != null) {
            breathingAnim.stop();
            breathingAnim.unregisterAnimationCallback(breathingAnimCallback);
            breathingAnim = null;
        }

        if (view == null) {
            return;
        }

        ImageView imageView = view.findViewById(R.id.dralefenLensView_imageView_breathing);
        imageView.setImageDrawable(null);
    }

    private void stopTap() {
        if (tapAnim != null) {
            tapAnim.stop();
        }

        if (view == null) {
            return;
        }

        ImageView imageView = view.findViewById(R.id.dralefenLensView_imageView_tap);
        imageView.setImageDrawable(null);
    }

    private void startBreathing() {
        if (view == null) {
            return;
        }

        if (breathingAnim == null) {
            breathingAnim = AnimatedVectorDrawableCompat.create(view.getContext(), R.drawable.dralefen_avd_breathing);
            breathingAnim.registerAnimationCallback(breathingAnimCallback);
        }

        // The drawable starts while the view is invisible; the view fades in over 1000 ms after a
        // 900 ms delay.
        AppCompatImageView imageView = view.findViewById(R.id.dralefenLensView_imageView_breathing);
        imageView.setAlpha(0.f);
        imageView.setImageDrawable(breathingAnim);
        breathingAnim.start();

        imageView
            .animate()
            .alpha(1.f)
            .setDuration(1000L)
            .setStartDelay(900L)
            .start();
    }

    /**
     * When isAttached() is false the call returns without recording the new state. The parameter
     * shadows the field, hence this.coordinationState.
     */
    private void transitionTo(int coordinationState) {
        if (!isAttached()) {
            return;
        }

        this.coordinationState = coordinationState;

        switch(this.coordinationState) {
            case BREATHE:
                stopTap();
                startBreathing();
                break;

            case VALIDATING_TAP:
                tapValidator.restart();
                break;

            // The recursion into BREATHE means INVALID_TAP is never the resting state after this
            // call.
            case INVALID_TAP:
                tapValidator.cancelTimer();
                showRipple(x, y);
                transitionTo(BREATHE);
                break;

            // The tap animation replaces breathing, and a 25 ms vibration marks the accepted hold.
            case VALID_TAP:
                stopBreathing();
                showTapAnimation();
                vibrate(25L);
                break;

            case SEARCH:
                vibrate(50L);
                break;

            // Cancelling the timer stops a pending validation from later turning a pinch into
            // VALID_TAP.
            case ZOOM:
                tapValidator.cancelTimer();
                stopBreathing();
                stopTap();
                break;
        }
    }

    private void reportTouchEnd(int action) {
        if (action == MotionEvent.ACTION_POINTER_UP) {
            return;
        }

        Logging.getInstance().d("Dralefen", "trackTouchEnd: " + action);
        SharedInstanceManager.getInstance().getEventReporter().track(SearchTouchEvent.endEvent());
    }

    private void showRipple(float x, float y) {
        if (view == null) {
            return;
        }

        // Each ripple is a new view added to the root, which must be a RelativeLayout for the cast
        // to succeed. It removes itself when its drawable ends, if still attached.
        AppCompatImageView rippleImageView = (AppCompatImageView) LayoutInflater
            .from(view.getContext())
            .inflate(R.layout.dralefen_view_ripple, null, false);

        RelativeLayout rootView = (RelativeLayout) view;
        rootView.addView(rippleImageView);

        // coordinates are upper left corner of control
        rippleImageView.setX(x - getElementDiameter() / 2.f);
        // With a 96 px element diameter, a tap at (300, 500) places the ripple's corner at (252,
        // 452).
        rippleImageView.setY(y - getElementDiameter() / 2.f);

        AnimatedVectorDrawableCompat rippleAnim = AnimatedVectorDrawableCompat.create(view.getContext(), R.drawable.dralefen_avd_ripple);

        rippleAnim.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {

            @Override
            public void onAnimationEnd(Drawable drawable) {
                if (isAttached()) {
                    ((RelativeLayout) view).removeView(rippleImageView);
                }
            }

        });

        // The ripple view fades in over 75 ms while its drawable plays.
        rippleImageView.setAlpha(0.f);
        rippleImageView.setImageDrawable(rippleAnim);

        rippleImageView
            .animate()
            .alpha(1.f)
            .setDuration(75L)
            .start();

        rippleAnim.start();
    }

    private void vibrate(long milliseconds) {
        if (view == null) {
            return;
        }

        if (vibrator == null) {
            vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // API 26 and up use a one-shot VibrationEffect at default amplitude; older versions use
        // the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

}
