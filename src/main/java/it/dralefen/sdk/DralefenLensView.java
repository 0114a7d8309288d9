/*
 * Wraps the camera preview inflated into this layout and routes touches to a handler built for the
 * current lens. setLens hands the session, lens id and options to the preview and builds that
 * handler; start builds a fresh one each time, and stop stops the handler and the preview. Until
 * setLens has run there is no handler, so touches get RelativeLayout's default handling.
 * detectionSuspended lives here but is flipped by the preview through the listener set in
 * setupView.
 */
package it.dralefen.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.internal.DralefenCameraPreview;
import it.dralefen.sdk.internal.DralefenLensViewTouchHandler;
import it.dralefen.sdk.internal.DralefenSessionInternal;
import it.dralefen.sdk.internal.DralefenTapToSearchCoordinationListener;
import it.dralefen.sdk.internal.DralefenTapToSearchCoordinator;
import it.dralefen.sdk.internal.DralefenTapToSearchCoordinatorFactory;
import it.dralefen.sdk.internal.LabsManager;
import it.dralefen.sdk.internal.OnDetectionStateChangeListener;
import it.dralefen.sdk.internal.SearchAnimationCompletionListener;
import it.dralefen.sdk.internal.lens.LocalDetectorNotificationController;

import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The camera view of a lens: the camera preview, with taps turned into searches of the lens's
 * workflow and pinches into zoom.
 */
public class DralefenLensView extends RelativeLayout {

    protected DralefenCameraPreview cameraPreview;
    protected DralefenLensViewTouchHandler touchHandler;
    /**
     * Held weakly so this view does not keep the listener alive; it is read only in
     * resetTouchHandler, so a new value takes effect at the next setLens or start.
     */
    protected WeakReference<SearchAnimationCompletionListener> searchAnimCompletionListenerRef;

    private DralefenSession session;
    private String lensId;
    private HashMap<String, Object> options;
    private DralefenTapToSearchCoordinator tapToSearchCoordinator;
    /**
     * Read and written only through the listener passed to the preview, which both asks for it and
     * sets it.
     */
    private boolean detectionSuspended;

    public DralefenLensView(Context context) {
        super(context);
        setupView();
    }

    public DralefenLensView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public DralefenLensView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public DralefenLensView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }

    private void setupView() {
        // Inflating with this view as root attaches the layout, so the findViewById below can find
        // the preview.
        inflate(getContext(), R.layout.dralefen_lens_view, this);
        cameraPreview = findViewById(R.id.dralefenLensView_dralefenCameraPreview);
        // Frames reach the lens controller only while detection is not suspended.
        cameraPreview.setDetectionStateChangeListener(new OnDetectionStateChangeListener() {
            @Override
            public boolean isDetectionSuspended() {
                return detectionSuspended;
            }

            @Override
            public void onDetectionSuspended() {
                detectionSuspended = true;
            }

            @Override
            public void onDetectionResumed() {
                detectionSuspended = false;
            }
        });
    }

    /**
     * Points the view at a lens of the session; the camera starts with start().
     */
    public void setLens(DralefenSession session, String lensId, HashMap<String, Object> options) throws DralefenInvalidLensException {
        this.session = session;
        this.lensId = lensId;
        this.options = options;
        // The cast means the session must be a DralefenSessionInternal; any other DralefenSession
        // implementation throws ClassCastException here.
        cameraPreview.init((DralefenSessionInternal) session, lensId, new LocalDetectorNotificationController() {
        }, options);
        // session and lensId are set just above, so the guard in resetTouchHandler passes and a
        // handler is built for this lens.
        resetTouchHandler();
    }

    public String getLensId() {
        return lensId;
    }

    public boolean start() {
        boolean started = cameraPreview.start();
        // stop stops the old handler, so each start needs a new one; it is rebuilt even when the
        // preview failed to start.
        resetTouchHandler();
        return started;
    }

    public void stop() {
        if (touchHandler != null) {
            touchHandler.stop();
        }
        cameraPreview.stop();
    }

    public void suspendDetection() {
        cameraPreview.suspendDetection();
    }

    public void resumeDetection() {
        cameraPreview.resumeDetection();
    }

    /**
     * Builds the tap-to-search coordinator and touch handler again for the current lens and
     * search-animation listener.
     */
    protected void resetTouchHandler() {
        if (session == null || lensId == null) {
            return;
        }
        if (tapToSearchCoordinator != null) {
            // The old coordinator is unregistered before it is replaced, so the replaced one is
            // not left registered.
            tapToSearchCoordinator.unregister();
        }
        // The weak reference may have been cleared, in which case the coordinator is built with a
        // null listener.
        SearchAnimationCompletionListener listener = searchAnimCompletionListenerRef != null ? searchAnimCompletionListenerRef.get() : null;
        tapToSearchCoordinator = new DralefenTapToSearchCoordinatorFactory(new LabsManager(PreferenceManager.getDefaultSharedPreferences(getContext())))
                .create(session, lensId, options, listener);
        touchHandler = new DralefenLensViewTouchHandler(tapToSearchCoordinator, cameraPreview, new DralefenTapToSearchCoordinationListener() {
            @Override
            public void onTouchCompleted(float x, float y) {
                cameraPreview.handleTap(x, y);
            }
        }, cameraPreview.doesLensAcceptTapEvents());
        touchHandler.start(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler == null) {
            return super.onTouchEvent(event);
        }
        touchHandler.handleTouchEvent(event);
        // Returning true claims the gesture, so the view keeps getting the moves and releases a
        // pinch needs.
        return true;
    }
}
