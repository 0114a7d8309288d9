/*
 * Handles each frame's local detections. It records them as the current results and passes them to
 * listeners. For a lens that takes no taps and is out of cooldown, it turns them into a search on
 * the workflow the config assigns to the lens. detectionStarted and detectionCooldownTimestamp are
 * state inherited from the base controller and are written here on every callback and every
 * started search.
 */
package it.dralefen.sdk.internal.lens;

import android.text.TextUtils;

import it.dralefen.sdk.DralefenSearchRequest;
import it.dralefen.sdk.exception.searchtask.DralefenSearchTaskBuilderException;
import it.dralefen.sdk.exception.session.DralefenInvalidSessionException;
import it.dralefen.sdk.internal.DralefenLocalDetectionResultsManager;
import it.dralefen.sdk.internal.DralefenSessionInternal;
import it.dralefen.sdk.internal.DralefenTrackingAnimationDelegate;
import it.dralefen.sdk.internal.util.Logging;

import java.util.HashMap;
import java.util.List;

/**
 * The controller of one lens. Each frame's detections are kept for a tap and told to the session's
 * listeners; a lens that takes no taps (the barcode lenses) searches with its detections itself,
 * at most once per cooldown.
 */
public class DralefenLensController extends DralefenBaseLensController {

    DralefenLensController(String lensId,
                           DralefenSessionInternal session,
                           DetectorFactory detectorFactory,
                           DralefenLocalDetectionResultsManager localDetectionResultsManager,
                           LocalDetectorNotificationController localDetectorNotificationController,
                           int height,
                           int width,
                           int displayOrientation,
                           DralefenTrackingAnimationDelegate trackingDelegate,
                           HashMap<String, Object> options) {
        super(lensId, session, detectorFactory, localDetectionResultsManager, localDetectorNotificationController,
                height, width, displayOrientation, trackingDelegate, options);
    }

    @Override
    public void onLocalDetectorResultsReceived(List<DetectorResult> detectorResults) {
        // Cleared on every callback, including a null one, before anything else runs.
        detectionStarted = false;
        // The current results are replaced even with null, so a frame with no detections clears
        // what a tap would have used.
        localDetectionResultsManager.setCurrentResults(detectorResults);
        if (detectorResults == null) {
            return;
        }
        forwardDetectorResultsToListeners(detectorResults);

        // Tap lenses stop here; their search starts from a tap on the kept results.
        if (doesLensAcceptTapEvents() || isInCooldown()) {
            return;
        }
        // The workflow comes from the loaded config. With no config, or no spec for this lens,
        // this gives null and no search starts.
        String workflow = session.getConfigHelper().getWorkflowIdFromLensId(lensId);
        if (TextUtils.isEmpty(workflow)) {
            return;
        }
        try {
            DralefenSearchRequest request = buildSearchRequest(detectorResults);
            if (request != null) {
                // The cooldown is stamped only when a request was built, and before the search
                // starts, so a startSearchTask that throws still starts a cooldown.
                detectionCooldownTimestamp = System.currentTimeMillis();
                session.startSearchTask(request, workflow, this);
            }
        } catch (DralefenSearchTaskBuilderException | DralefenInvalidSessionException exception) {
            // Build and session failures are logged instead of thrown, so later frames keep being
            // handled.
            Logging.getInstance().e(TAG, "onLocalDetectorResultsReceived", exception);
        }
    }
}
