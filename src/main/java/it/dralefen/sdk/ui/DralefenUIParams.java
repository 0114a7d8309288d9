package it.dralefen.sdk.ui;

import it.dralefen.sdk.DralefenOptions;

import java.util.Map;

/** Options of the SDK's screen, passed as an extras map. */
public final class DralefenUIParams {

    /** Extras key of a map from lens id to its DralefenOptions.LensCaptureMode. */
    public static final String KEY_LENS_CAPTURE_MODES = "lens_capture_modes";

    private DralefenUIParams() {
    }

    /** The capture mode the extras give the lens, or null when they give none. */
    public static DralefenOptions.LensCaptureMode getCaptureModeForLens(String lensId, Map<String, Object> extras) {
        if (extras == null || lensId == null) {
            return null;
        }
        Object modes = extras.get(KEY_LENS_CAPTURE_MODES);
        if (modes instanceof Map) {
            Object mode = ((Map<?, ?>) modes).get(lensId);
            if (mode instanceof DralefenOptions.LensCaptureMode) {
                return (DralefenOptions.LensCaptureMode) mode;
            }
        }
        return null;
    }
}
