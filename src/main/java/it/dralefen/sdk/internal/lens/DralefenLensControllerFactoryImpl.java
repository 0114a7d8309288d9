/*
 * Checks the lens id through the session's config helper and builds a DralefenLensController for
 * any id that passes, passing every other argument through unchanged. The context is only stored.
 */
package it.dralefen.sdk.internal.lens;

import android.content.Context;

import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.internal.DralefenLocalDetectionResultsManager;
import it.dralefen.sdk.internal.DralefenSessionInternal;
import it.dralefen.sdk.internal.DralefenTrackingAnimationDelegate;

import java.util.HashMap;

/** A lens controller for any lens id that the session's config knows. */
public class DralefenLensControllerFactoryImpl implements DralefenLensControllerFactory {

    /**
     * Stored but not read by create.
     */
    private final Context context;

    public DralefenLensControllerFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public DralefenBaseLensController create(String lensId,
                                             DralefenSessionInternal session,
                                             DetectorFactory detectorFactory,
                                             DralefenLocalDetectionResultsManager localDetectionResultsManager,
                                             LocalDetectorNotificationController localDetectorNotificationController,
                                             int height,
                                             int width,
                                             int displayOrientation,
                                             DralefenTrackingAnimationDelegate trackingDelegate,
                                             HashMap<String, Object> options) throws DralefenInvalidLensException {
        // A null session is rejected together with an unknown id. isValidLensId checks a fixed set
        // of lens ids, so an id can pass while the loaded config has no spec for it; that lens
        // then finds no workflow and starts no automatic search.
        if (session == null || !session.getConfigHelper().isValidLensId(lensId)) {
            throw new DralefenInvalidLensException();
        }
        // Every valid id gets the same controller class, with height and width in the
        // constructor's order.
        return new DralefenLensController(lensId, session, detectorFactory, localDetectionResultsManager,
                localDetectorNotificationController, height, width, displayOrientation, trackingDelegate, options);
    }
}
