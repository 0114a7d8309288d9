/*
 * Wraps the legacy android.hardware.Camera API for the camera preview: feature checks, opening a
 * camera by facing, and setting focus mode and preview size through Camera.Parameters. Parameter
 * reads go through getParameters, which turns a null camera or a RuntimeException into null, so
 * configureCamera and setPreviewSize then quietly do nothing. Open, autofocus and setParameters
 * failures are logged and swallowed. The configuring calls expect a camera already returned by
 * openCamera. getDisplayOrientation and getOptimalPreviewSize only compute, from camera info,
 * display rotation and the size list, and the helper keeps no state between calls.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import it.dralefen.sdk.internal.util.Logging;

import java.util.List;

/** The platform camera calls of the camera preview; a camera that fails answers null or false. */
public class CameraHelper {

    private static final String TAG = "Dralefen.Camera";

    public boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public boolean isAutoFocusSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /** The first camera facing the given way, opened; null when there is none or it cannot be opened. */
    public Camera openCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera ids are scanned in order, so the lowest id with the requested facing wins. If
        // that one fails to open, null is returned without trying a later camera of the same
        // facing.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(id);
                } catch (RuntimeException e) {
                    Logging.getInstance().e(TAG, "openCamera", e);
                    return null;
                }
            }
        }
        return null;
    }

    public Camera.Parameters getParameters(Camera camera) {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * With a null callback, no one is told when focus completes. Any RuntimeException is logged
     * and dropped, including the NullPointerException a null camera causes.
     */
    public void startAutoFocus(Camera camera, Context context) {
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            Logging.getInstance().e(TAG, "startAutoFocus", e);
        }
    }

    /** Continuous focus where the camera has it. */
    public void configureCamera(Camera camera) {
        Camera.Parameters params = getParameters(camera);
        if (params == null) {
            return;
        }
        List<String> focusModes = params.getSupportedFocusModes();
        // Only continuous-picture mode is set. When the camera does not list it, the parameters
        // stay untouched and setParameters is never called.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            try {
                camera.setParameters(params);
            } catch (RuntimeException e) {
                Logging.getInstance().e(TAG, "configureCamera", e);
            }
        }
    }

    /** The rotation that shows the camera's picture upright on the display as it is turned now. */
    public int getDisplayOrientation(Context context, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                // Back camera example: sensor orientation 90 with the display turned 90 gives (90
                // - 90 + 360) % 360 = 0. The front branch also undoes the mirror: orientation 270
                // with display 0 gives (360 - 270) % 360 = 90.
                int degrees = displayRotationDegrees(context);
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return (360 - (info.orientation + degrees) % 360) % 360;
                }
                return (info.orientation - degrees + 360) % 360;
            }
        }
        // A facing with no camera gives 0, meaning no rotation.
        return 0;
    }

    private int displayRotationDegrees(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The size whose shape is nearest the view's (the camera's sizes are landscape, so the view's
     * longer side is matched with their width), and among those the nearest in height.
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        // Long side over short side lets portrait and landscape views compare alike. For example,
        // a 1080x1920 view gives a ratio of about 1.777 and a target height of 1080.
        double targetRatio = (double) Math.max(width, height) / Math.min(width, height);
        int targetHeight = Math.min(width, height);
        Camera.Size optimal = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - targetHeight);
            // A size replaces the best only if its ratio is more than 0.01 closer, or within 0.01
            // and nearer in height. With target 1.777/1080, 1920x1080 beats 1280x720 on height.
            // 1440x1080 (ratio 1.333) loses on ratio despite matching the height.
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                optimal = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return optimal;
    }

    /**
     * The parameters are named height then width but passed on as width, height.
     * getOptimalPreviewSize uses only their max and min, so the order does not change the size
     * chosen.
     */
    public void setPreviewSize(Camera camera, int height, int width) {
        Camera.Parameters params = getParameters(camera);
        if (params == null) {
            return;
        }
        Camera.Size size = getOptimalPreviewSize(params.getSupportedPreviewSizes(), width, height);
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
            try {
                camera.setParameters(params);
            } catch (RuntimeException e) {
                Logging.getInstance().e(TAG, "setPreviewSize", e);
            }
        }
    }
}
