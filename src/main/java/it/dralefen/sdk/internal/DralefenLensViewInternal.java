/*
 * Lets SDK code start and stop the inherited touch handler, send taps to a stored listener, and
 * swap the search-animation completion listener. setTapListener must be called before
 * resumeTouchHandler, because registration uses the listener held at that moment.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;

import it.dralefen.sdk.DralefenLensView;

import java.lang.ref.WeakReference;

/**
 * Exposes DralefenLensView's touch handler, camera preview and search-animation listener to the SDK.
 */
public class DralefenLensViewInternal extends DralefenLensView {

    /**
     * Stored here and registered with the touch handler each time resumeTouchHandler runs.
     */
    private TapListener tapListener;

    /**
     * Does nothing when there is no touch handler. Otherwise it registers whatever tapListener
     * currently holds, which may be null.
     */
    public void resumeTouchHandler() {
        if (touchHandler == null) {
            return;
        }

        super.touchHandler.registerTapListener(this, tapListener);
    }

    void setTapListener(TapListener lensViewTapListener) {
        this.tapListener = lensViewTapListener;
    }

    public void setTrackingAnimationDelegate(DralefenTrackingAnimationDelegate dralefenTrackingAnimationDelegate) {
        super.cameraPreview.setTrackingAnimationDelegate(dralefenTrackingAnimationDelegate);
    }

    public DralefenLensViewInternal(Context context) {
        super(context);
    }

    public DralefenLensViewInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DralefenLensViewInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DralefenLensViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing when there is no touch handler.
     */
    public void stopTouchHandler() {
        if (this.touchHandler == null) {
            return;
        }

        this.touchHandler.stop();
    }

    /**
     * Holds the listener through a weak reference, and null clears it; the touch handler is then
     * reset through the inherited resetTouchHandler.
     */
    public void updateSearchAnimCompletionListener(SearchAnimationCompletionListener anim) {
        this.searchAnimCompletionListenerRef = anim != null ?
                new WeakReference<SearchAnimationCompletionListener>(anim) : null;
        resetTouchHandler();
    }

    interface TapListener {
        void onTap(float x, float y);
    }
}
