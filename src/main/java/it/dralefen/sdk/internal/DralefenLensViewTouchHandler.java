/*
 * Turns touch events on the lens view into pinch-zoom steps, tap callbacks and zoom analytics,
 * then passes every event on to the tap-to-search coordinator when tap events are accepted. A
 * second pointer going down records the camera's zoom and the pointer distance. Each move during a
 * pinch steps the zoom by one through the camera controls. An up or cancel may report a zoom-in or
 * zoom-out event, and an up reports a tap only when the gesture had no pinch. The pinch flags,
 * zoom and last distance carry state across the events of one gesture.
 */
package it.dralefen.sdk.internal;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import it.dralefen.sdk.DralefenCameraControls;

public class DralefenLensViewTouchHandler {
    /**
     * Returned as the distance when fewer than two pointers are down, and used as the starting
     * baseline.
     */
    private static final float DEFAULT_POINTER_DIST = 1.0f;
    /**
     * Pinch distances at or below this many pixels are ignored, both for zoom steps and for centre
     * updates.
     */
    private static final float MIN_POINTER_DIST = 10f;

    private DralefenTapToSearchCoordinator tapToSearchCoordinator;
    private DralefenCameraControls cameraControls;
    private DralefenTapToSearchCoordinationListener tapToSearchCoordinationListener;
    /**
     * When false, the tap-to-search coordinator is never registered, unregistered or given events.
     */
    private boolean acceptsTapEvents;

    private DralefenLensViewInternal.TapListener tapListener;

    /**
     * 1 while a pinch runs and 0 otherwise.
     */
    int pinchActive = 0;
    private int zoom;
    private int initialZoom;
    /**
     * Stays true from the first pinch until the final ACTION_UP or a cancel, so fingers lifted
     * after a pinch never count as a tap.
     */
    private boolean pinchInGesture;

    private PointF centerPoint = new PointF();
    float lastPinchDistance = DEFAULT_POINTER_DIST;

    public DralefenLensViewTouchHandler(DralefenTapToSearchCoordinator tapToSearchCoordinator, DralefenCameraControls cameraControls, DralefenTapToSearchCoordinationListener tapToSearchCoordinationListener, boolean acceptsTapEvents) {
        this.tapToSearchCoordinator = tapToSearchCoordinator;
        this.cameraControls = cameraControls;
        this.tapToSearchCoordinationListener = tapToSearchCoordinationListener;
        this.acceptsTapEvents = acceptsTapEvents;
    }

    void registerTapListener(View view, DralefenLensViewInternal.TapListener tapListener) {
        this.tapListener = tapListener;
        if (acceptsTapEvents) tapToSearchCoordinator.register(view, tapToSearchCoordinationListener);
    }

    /**
     * Takes the midpoint of pointers 0 and 1, so (100,200) and (300,400) give (200,300).
     */
    void updateCenterPoint(MotionEvent me) {
        if (me.getPointerCount() < 2) return;

        float cumulativeX = 0, cumulativeY = 0;
        cumulativeX += me.getX(0);
        cumulativeX += me.getX(1);

        cumulativeY += me.getY(0);
        cumulativeY += me.getY(1);

        centerPoint.set(cumulativeX / 2f, cumulativeY / 2f);
    }

    public void handleTouchEvent(MotionEvent me) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer starts a pinch-zoom gesture
                saveInitialZoom();
                pinchActive = 1;
                pinchInGesture = true;
                lastPinchDistance = getPinchDistance(me);
                if (lastPinchDistance > MIN_POINTER_DIST) updateCenterPoint(me);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinchActive == 1) applyPinchZoom(getPinchDistance(me));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Runs before pinchActive is reset, because the report needs the pinch still
                // marked active.
                trackZoomGesture(me.getPointerCount());
                // The event still counts the lifting pointer, so a pinch continues only when more
                // than two were down. For example, if one of three fingers lifts, the count is 3
                // and the pinch stays active. A tap is reported only on an up in a gesture that
                // had no pinch.
                pinchActive = me.getPointerCount() > 2 ? 1 : 0;
                if (tapListener != null && pinchActive == 0 && !pinchInGesture) {
                    tapListener.onTap(me.getX(), me.getY());
                }
                if ((me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) pinchInGesture = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                trackZoomGesture(me.getPointerCount());
                pinchActive = 0;
                pinchInGesture = false;
                break;
        }
        if (acceptsTapEvents) tapToSearchCoordinator.handleTouchEvent(me);
    }

    public void start(View view) {
        if (acceptsTapEvents) tapToSearchCoordinator.register(view, tapToSearchCoordinationListener);
    }

    public void stop() {
        tapListener = null;
        if (acceptsTapEvents) tapToSearchCoordinator.unregister();
    }

    /**
     * Straight-line distance between pointers 0 and 1, so (0,0) and (30,40) give 50.
     */
    float getPinchDistance(MotionEvent me) {
        if (me.getPointerCount() < 2) return DEFAULT_POINTER_DIST;

        float x = me.getX(0) - me.getX(1);
        float y = me.getY(0) - me.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Steps by exactly one level per move, however far the fingers moved. With a last distance of
     * 120, a new one of 130 zooms in, and an equal distance zooms out. The baseline always moves
     * on, but zoom only changes when setZoom accepts the value.
     */
    void applyPinchZoom(float pinchDist) {
        if (pinchDist <= MIN_POINTER_DIST) return;

        int newZoom = pinchDist > lastPinchDistance ? zoom + 1 : zoom - 1;
        lastPinchDistance = pinchDist;

        if (cameraControls.setZoom(newZoom)) {
            zoom = newZoom;
        }
    }

    private void saveInitialZoom() {
        // Keeps the zoom a pinch started from when a third finger goes down.
        if (pinchActive == 1) return;

        initialZoom = cameraControls.getZoom();
        zoom = initialZoom;
    }

    /**
     * Reports only while a pinch is active, when the event has exactly two pointers and the camera
     * zoom differs from the start. From 3 to 5, for example, it reports a zoom-in.
     */
    private void trackZoomGesture(int pointerCount) {
        if (pointerCount != 2) return;
        if (pinchActive != 1) return;
        if (initialZoom == cameraControls.getZoom()) return;

        SharedInstanceManager.getInstance().getEventReporter().track(
                initialZoom < cameraControls.getZoom() ?
                        CameraEventDescriptor.zoomInEvent() :
                        CameraEventDescriptor.zoomOutEvent()
        );
    }
}
