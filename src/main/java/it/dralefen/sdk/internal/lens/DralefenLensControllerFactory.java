/*
 * Creates a lens controller for a camera preview from the lens id, session, detector factory,
 * results manager, notification controller, frame size, display orientation, tracking delegate and
 * options. An unknown lens is reported through DralefenInvalidLensException.
 */
package it.dralefen.sdk.internal.lens;

import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.internal.DralefenLocalDetectionResultsManager;
import it.dralefen.sdk.internal.DralefenSessionInternal;
import it.dralefen.sdk.internal.DralefenTrackingAnimationDelegate;

import java.util.HashMap;

/** Makes the controller of a camera preview's lens. */
public interface DralefenLensControllerFactory {
    /**
     * height comes before width here, in the same order as the controller's constructor;
     * implementations must keep that order when they pass them on.
     */
    DralefenBaseLensController create(String lensId,
                                      DralefenSessionInternal session,
                                      DetectorFactory detectorFactory,
                                      DralefenLocalDetectionResultsManager localDetectionResultsManager,
                                      LocalDetectorNotificationController localDetectorNotificationController,
                                      int height,
                                      int width,
                                      int displayOrientation,
                                      DralefenTrackingAnimationDelegate trackingDelegate,
                                      HashMap<String, Object> options) throws DralefenInvalidLensException;
}
