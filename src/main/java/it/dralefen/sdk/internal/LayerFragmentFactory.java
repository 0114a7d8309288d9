/*
 * Base for factories that make layer fragments: a subclass's createFragment builds the fragment
 * and passes it to configureFragment, which copies in the stored arguments, event delegate, labs
 * manager and view model.
 */
package it.dralefen.sdk.internal;

import android.os.Bundle;

abstract class LayerFragmentFactory {

    private final Bundle arguments;
    private final DralefenBaseLayerViewModel model;
    private final DralefenLayerEventDelegate delegate;
    private LabsManager labsManager;

    LayerFragmentFactory(DralefenBaseLayerViewModel model, DralefenLayerEventDelegate delegate) {
        // This form passes null arguments, so configured fragments get setArguments(null).
        this(model, delegate, null);
    }

    /**
     * Read only when a fragment is configured, so it must be set before createFragment; fragments
     * configured earlier are not updated.
     */
    public void setLabsManager(LabsManager labsManager) {
        this.labsManager = labsManager;
    }

    LayerFragmentFactory(DralefenBaseLayerViewModel model, DralefenLayerEventDelegate delegate, Bundle arguments) {
        this.model = model;
        this.delegate = delegate;
        this.arguments = arguments;
    }

    /**
     * Configures the fragment with the model, event delegate & arguments
     * @param fragment - {@link DralefenBaseLayerFragment}
     */
    protected void configureFragment(DralefenBaseLayerFragment fragment) {
        fragment.setArguments(this.arguments);
        fragment.setEventDelegate(this.delegate);
        fragment.setLabsManager(this.labsManager);
        fragment.setViewModel(model);
    }

    /**
     * Creates an instance for the target fragment
     * @return DralefenBaseLayerFragment
     */
    abstract DralefenBaseLayerFragment createFragment();
}
