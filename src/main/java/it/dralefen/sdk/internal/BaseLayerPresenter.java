package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.internal.analytics.EventReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Common base for layer event delegates. Holds the presentation controller,
 * the UI delegate, the event reporter, the theme and the view models.
 */
abstract class BaseLayerPresenter implements DralefenLayerEventDelegate {

    final DralefenLayerPresentationController presentationController;
    final Set<DralefenBaseLayerViewModel> viewModels;

    protected final DralefenUIDelegate uiDelegate;
    protected final EventReporter eventReporter;

    protected final DralefenThemeImpl theme;

    /**
     * Creates an instance of base layer presenter.
     * @param presentationController
     *          The presentation controller of the Workflow UI.
     * @param uiDelegate
     *          The UI event delegate.
     * @param eventReporter
     *          The analytics event reporter.
     */
    BaseLayerPresenter(DralefenLayerPresentationController presentationController,
                       DralefenUIDelegate uiDelegate, EventReporter eventReporter) {
        // The shared theme is fetched once, when the presenter is built. viewModels starts empty.
        this.theme = DralefenThemeImpl.getInstance();
        this.presentationController = presentationController;
        this.uiDelegate = uiDelegate;
        this.eventReporter = eventReporter;
        this.viewModels = new HashSet<>();
    }

    /**
     * Checks whether errors are affecting the Workflow.
     * @param errors
     *              The collection of errors that occurred.
     * @return
     *              TRUE, if the errors warrant abandoning the Workflow; FALSE, otherwise.
     */
    boolean hasFatalError(List<DralefenError> errors) {
        // A null list is not fatal, and null entries are skipped.
        if (errors == null) {
            return false;
        }
        boolean fatal = false;
        // Only image processing, workflow operation and web socket connection errors are fatal,
        // and any other type is ignored. The loop runs to the end, but one fatal error is enough
        // for true.
        for (DralefenError error : errors) {
            if (error != null) {
                switch (error.getType()) {
                    case IMAGE_PROCESSING:
                    case WORKFLOW_OPERATION_FAILED:
                    case WEB_SOCKET_CONNECTION: {
                        fatal = true;
                        break;
                    }
                }
            }
        }
        return fatal;
    }

    /**
     * Null means no search animation completion listener.
     */
    public SearchAnimationCompletionListener getSearchAnimCompletionListener() {
        return null;
    }

    /**
     * Hook for when the layer is hidden; empty by default.
     */
    void onHide(){
    }

    /**
     * Hook for when the layer is shown; empty by default.
     */
    void onShow(){
    }

    /**
     * Tracks the layer ejected event.
     * @param reason
     *              The reason that caused the layer to be ejected.
     */
    protected void trackLayerEjectedEvent(String reason) {
        DralefenBaseLayerFragment fragment = presentationController.getTopLayerFragment();
        Map<String, Object> extras = new HashMap<>();
        // Without a top fragment, layer_id is still sent as null, so the key is always present.
        extras.put("layer_id", fragment != null ? fragment.getLayerId() : null);
        this.eventReporter.track(LayerDescriptor.createEjected(), reason, extras);
    }

    /**
     * Tracks the control tapped events..
     * @param event
     *              The tapped element event data.
     */
    protected void trackLayerTapEvent(LayerTapEvent event) {
        Map<String, Object> info = new HashMap<>();
        info.put("control_id", event.getControlId());
        // layer_id is null when the tap event has no fragment, the same as for ejection.
        info.put("layer_id", event.getFragment() != null ? event.getFragment().getLayerId() : null);
        this.eventReporter.track(LayerDescriptor.createControlTapped(), info);
    }
}
