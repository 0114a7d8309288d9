/*
 * Picks which tap-to-search coordinator a lens view gets. A labs preference read through
 * LabsManager is checked first, then the lens capture mode worked out from the lens id and extras.
 * The caller's session and animation-completion listener are passed unchanged to the chosen
 * coordinator.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.ui.DralefenUIParams;

import java.util.HashMap;

public class DralefenTapToSearchCoordinatorFactory {

    private final LabsManager labsManager;

    public DralefenTapToSearchCoordinatorFactory(LabsManager labsManager) {
        this.labsManager = labsManager;
    }

    boolean isLabsTapAndHoldEnabled() {
        // False unless the labs preferences contain this flag set to true.
        return this.labsManager.getPrefs().getBoolean("DralefenLabsTapAndHoldEnabled", false);
    }

    public DralefenTapToSearchCoordinator create(DralefenSession session, String lensId, HashMap<String, Object> extras, SearchAnimationCompletionListener searchAnimCompletionListener) {
        // These throw whether or not JVM assertions are enabled, unlike an assert statement, so
        // null arguments always fail here.
        if (session == null) {
            throw new AssertionError();
        }
        if (lensId == null) {
            throw new AssertionError();
        }

        // Labs tap-and-hold takes priority over capture mode. Otherwise, single-capture lenses get
        // TapToSearchCoordinator and all other lenses get DralefenTapToSearchCoordinatorImpl.
        boolean isSingleCaptureMode = DralefenOptions.LensCaptureMode.SINGLE.equals(DralefenUIParams.getCaptureModeForLens(lensId, extras));
        if (isLabsTapAndHoldEnabled()) {
            return new DralefenTapToSearchCoordinatorLabsImpl(session, searchAnimCompletionListener);
        } else if (isSingleCaptureMode) {
            return new TapToSearchCoordinator(session, searchAnimCompletionListener);
        } else {
            return new DralefenTapToSearchCoordinatorImpl(session, searchAnimCompletionListener);
        }
    }

}
