/*
 * Runs the back camera's preview on a SurfaceView and passes each preview frame to a lens
 * controller for detection. start opens the camera and picks a preview size, rebuilds the
 * controller, configures orientation and begins the preview; stop releases the camera and suspends
 * detection. init must run first, because session, lens id and injected factories all come through
 * it and the controller it creates. The surface callbacks restart or stop the preview as the
 * surface changes. Taps are mapped from view pixels to preview-frame pixels before reaching the
 * controller, and onMeasure sizes the view to the chosen preview's aspect ratio.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import it.dralefen.sdk.DralefenCameraControls;
import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.internal.di.DralefenInject;
import it.dralefen.sdk.internal.lens.DetectorFactory;
import it.dralefen.sdk.internal.lens.LocalDetectorNotificationController;
import it.dralefen.sdk.internal.lens.DralefenBaseLensController;
import it.dralefen.sdk.internal.lens.DralefenLensControllerFactory;
import it.dralefen.sdk.internal.lens.DralefenLensControllerFactoryImpl;
import it.dralefen.sdk.internal.util.Logging;

import java.util.HashMap;
import java.util.List;

public class DralefenCameraPreview extends SurfaceView implements
        Camera.PreviewCallback, SurfaceHolder.Callback, DralefenCameraControls {

    private DralefenBaseLensController lensController;

    private SurfaceHolder holder;
    private Camera camera;

    /**
     * Values returned when the camera is closed or its parameters are unavailable; 0 until a
     * camera has first been read. The orientation value also drives handleTap.
     */
    private int lastKnownPreviewHeight, lastKnownPreviewWidth, lastKnownDisplayOrientation;
    private int previewBufferSize;
    /**
     * One frame buffer shared with the camera and handed back after every frame in onPreviewFrame.
     */
    private byte[] previewBuffer;

    private List<Camera.Size> supportedPreviewSizes;
    private Camera.Size optimalSize;

    private OnDetectionStateChangeListener listener;
    private DralefenTrackingAnimationDelegate trackingDelegate;

    private CameraHelper cameraHelper;

    private HashMap<String, Object> options;

    @DralefenInject
    public DralefenLocalDetectionResultsManager localDetectionResultsManager;

    @DralefenInject
    public DetectorFactory detectorFactory;
    private LocalDetectorNotificationController localDetectorNotificationController;
    /**
     * True once suspendDetection has destroyed the current controller, so resumeDetection does not
     * destroy it a second time.
     */
    private boolean lensControllerDestroyed;
    private final DralefenLensControllerFactory lensControllerFactory = new DralefenLensControllerFactoryImpl(getContext());

    public DralefenCameraPreview(Context context) {
        super(context);
        initCameraHelper();
    }

    public DralefenCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCameraHelper();
    }

    public DralefenCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCameraHelper();
    }

    public DralefenCameraPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCameraHelper();
    }

    //region Custom Methods

    private void configurePreviewBuffer() {
        // Must follow setting the preview size, because the size is read from the camera's current
        // parameters. With the buffered callback, frames arrive only while a buffer is queued.
        previewBufferSize = getPreviewBufferSize();
        previewBuffer = new byte[previewBufferSize];
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer(this);
    }

    private void initCameraHelper() {
        cameraHelper = new CameraHelper();
    }

    private void autoFocus() {
        // Does nothing when the camera is closed or autofocus is unsupported; any running focus is
        // cancelled before a new one starts.
        if (camera == null || !cameraHelper.isAutoFocusSupported(getContext()))
            return;

        camera.cancelAutoFocus();
        cameraHelper.startAutoFocus(camera, getContext());
    }

    private boolean startPreview() {
        // A missing camera or surface gives false, and any exception during setup is swallowed and
        // also gives false. requestLayout lets onMeasure size the view to the preview.
        if (camera != null && holder.getSurface() != null) {
            try {
                camera.setPreviewDisplay(holder);
                configurePreviewBuffer();
                camera.startPreview();
                autoFocus();
                requestLayout();
                invalidate();

                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    private void stopPreview() {
        if (camera != null) {
            try {
                // The frame callback is removed before stopping so no more frames reach
                // onPreviewFrame; failures are ignored so stop and surface teardown can go on.
                camera.setPreviewCallbackWithBuffer(null);
                camera.cancelAutoFocus();
                camera.stopPreview();
            } catch (Exception e) {
            }
        }
    }

    private int getPreviewBufferSize() {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);

        return getPreviewHeight() * getPreviewWidth() * bitsPerPixel;
    }

    public boolean doesLensAcceptTapEvents(){
        return (lensController != null && lensController.doesLensAcceptTapEvents());
    }

    public byte[] getLastFrameData(){
        return lensController == null ? null : lensController.getLastFrameData();
    }

    String getLensId() {
        return lensController == null ? null : lensController.getLensId();
    }
    public int getPreviewHeight() {
        // Refreshes the cached height from the camera when possible and otherwise returns the last
        // value seen, so callers after stop still get a size.
        if (camera != null) {
            Camera.Parameters params = cameraHelper.getParameters(camera);
            if (params != null) {
                Camera.Size size = params.getPreviewSize();
                if (size != null)
                    lastKnownPreviewHeight = size.height;
            }
        }
        return lastKnownPreviewHeight;
    }

    public int getPreviewRotation() {
        // Also records the orientation so handleTap can tell whether the frame's sides are
        // swapped.
        return lastKnownDisplayOrientation = cameraHelper.getDisplayOrientation(getContext(), Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public int getPreviewWidth() {
        if(camera != null) {
            Camera.Parameters params = cameraHelper.getParameters(camera);
            if (params != null) {
                Camera.Size size = params.getPreviewSize();
                if (size != null)
                    lastKnownPreviewWidth = size.width;
            }
        }

        return lastKnownPreviewWidth;
    }

    @Override
    public int getZoom(){
        // 0 when the camera is closed or its parameters cannot be read.
        if(camera != null){
            Camera.Parameters params = cameraHelper.getParameters(camera);
            if(params != null){
                return params.getZoom();
            }
        }

        return 0;
    }

    DralefenSessionInternal getSession() {
        return lensController.getSession();
    }

    public DralefenTrackingAnimationDelegate getTrackingDelegate() {
        return trackingDelegate;
    }

    public void handleTap(float x, float y){
        if(lensController != null){
            Camera.Parameters params = cameraHelper.getParameters(camera);
            if(params != null){
                Camera.Size previewSize = params.getPreviewSize();
                if(previewSize != null){
                    // At 90 or 270 degrees the frame's sides are swapped. Example: a 1280x720
                    // preview in a 1080x1920 view at 90 degrees maps x 540 to 540*720/1080 = 360
                    // and y 960 to 960*1280/1920 = 640. Without preview parameters the raw view
                    // coordinates are passed on.
                    boolean shouldSwap = lastKnownDisplayOrientation % 180 != 0;
                    int previewSizeWidth = shouldSwap ? previewSize.height : previewSize.width;
                    int previewSizeHeight = shouldSwap ? previewSize.width : previewSize.height;

                    x = (x * previewSizeWidth) / getWidth();
                    y = (y * previewSizeHeight) / getHeight();
                }
            }

            lensController.handleTap(x, y);
        }
    }

    public void init(DralefenSessionInternal session, String lensId,
                     LocalDetectorNotificationController localDetectorNotificationController,
                     HashMap<String, Object> options) throws DralefenInvalidLensException {
        // Injection comes first: detectorFactory and localDetectionResultsManager are injected
        // fields that the factory call below uses.
        session.getDralefenContext().getInjector().inject(this);
        this.localDetectorNotificationController = localDetectorNotificationController;
        this.options = options;
        lensController = lensControllerFactory.create(lensId,
                session,
                detectorFactory,
                localDetectionResultsManager,
                localDetectorNotificationController,
                getPreviewHeight(),
                getPreviewWidth(),
                getPreviewRotation(),
                trackingDelegate,
                options);
        lensControllerDestroyed = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The optimal size is chosen once, after start has filled supportedPreviewSizes, and
        // reused on every later measure.
        if (supportedPreviewSizes != null && optimalSize == null)
            optimalSize = cameraHelper.getOptimalPreviewSize(supportedPreviewSizes, width, height);

        if (optimalSize == null) {
            setMeasuredDimension(width, height);
        } else {
            // Stretch one side so the view keeps the preview's aspect ratio
            float ratio = (float) optimalSize.height / (float) optimalSize.width;
            // Example with an optimal size of 1920x1080 (ratio 0.5625): a 1200x1920 view has
            // checkRatio 0.625, so the height grows to 1200/0.5625 = 2133; a 1000x1920 view has
            // checkRatio 0.52, so the width becomes 1920*0.5625 = 1080.
            float checkRatio = (float) width / (float) height;
            if (ratio >= checkRatio)
                setMeasuredDimension((int) (height * ratio), height);
            else
                setMeasuredDimension(width, (int) (width / ratio));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped when no listener is set or the listener reports detection suspended.
        if (lensController != null && listener != null && !listener.isDetectionSuspended()) {
            lensController.handleNewFrame(data);
        }

        // The buffer is handed back on every frame, because the camera stops delivering frames
        // when no buffer is queued.
        camera.addCallbackBuffer(previewBuffer);
    }

    public void resumeDetection() {
        if (!TextUtils.isEmpty(getLensId())) {
            try {
                // The replacement is built from the current controller's lens id and session
                // before the old one is destroyed, so a failed creation leaves the old controller
                // in place. The listener is told detection resumed in either case; nothing happens
                // when no lens id is known.
                DralefenBaseLensController newController = lensControllerFactory.create(getLensId(),
                        getSession(),
                        detectorFactory,
                        localDetectionResultsManager,
                        localDetectorNotificationController,
                        getPreviewHeight(), getPreviewWidth(),
                        getPreviewRotation(),
                        trackingDelegate,
                        options);
                if (!lensControllerDestroyed) {
                    lensController.destroy();
                }
                lensController = newController;
                lensControllerDestroyed = false;
            } catch (DralefenInvalidLensException e) {
                Logging.getInstance().e("Dralefen.Lens",
                        "DralefenCameraPreview.resumeDetection",
                        e);
            }
            if (listener != null) {
                listener.onDetectionResumed();
            }
        }
    }

    public void setDetectionStateChangeListener(OnDetectionStateChangeListener listener) {
        this.listener = listener;
    }

    void setTrackingAnimationDelegate(DralefenTrackingAnimationDelegate trackingDelegate) {
        this.trackingDelegate = trackingDelegate;
        // Stored for controllers built later by resumeDetection and also given to the current one,
        // so init must have run first.
        lensController.setTrackingDelegate(trackingDelegate);
    }

    @Override
    public boolean setZoom(int level){
        // Accepts levels from 0 up to getMaxZoom(). Returns false when the camera is
        // closed, the level is out of range, or the parameters are rejected.
        if(camera != null) {
            Camera.Parameters params = cameraHelper.getParameters(camera);
            if (params != null && level >= 0 && level <= params.getMaxZoom()) {
                try {
                    params.setZoom(level);
                    camera.setParameters(params);
                    return true;
                } catch (RuntimeException ex) {
                    Logging.getInstance().e("Dralefen.Camera",
                            "unable to set zoom",
                            ex);
                }
            }
        }

        return false;
    }

    @Override
    public boolean start() {
        // getSession reads from the lens controller, so init must have run before start.
        DralefenSessionInternal session = getSession();
        if (session != null && cameraHelper.isCameraAvailable(getContext())) {
            camera = cameraHelper.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (camera != null) {
                // Preview Size
                supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
                cameraHelper.setPreviewSize(camera, getHeight(), getWidth());

                // Detection is rebuilt after the preview size is set so the new controller gets
                // the current dimensions and rotation.
                resumeDetection();

                // Camera
                cameraHelper.configureCamera(camera);
                camera.setDisplayOrientation(getPreviewRotation());
                holder = getHolder();
                // If the direct start below fails, surfaceCreated and surfaceChanged retry
                // startPreview once the surface is ready.
                holder.addCallback(this);
                return startPreview();
            }
        }
        return false;
    }

    @Override
    public void stop() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        // Detection is suspended even when no camera was open, so the listener is notified on
        // every stop.
        suspendDetection();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarting on a surface change rebuilds the frame buffer for the current preview size.
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    public void suspendDetection() {
        if (lensController != null) {
            // The controller is destroyed but its reference kept, so resumeDetection can still
            // read its lens id and session to build a replacement.
            lensController.destroy();
            lensControllerDestroyed = true;
        }
        if (listener != null) {
            listener.onDetectionSuspended();
        }
    }

    //endregion
}
