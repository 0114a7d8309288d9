/*
 * Produces the error layer fragment, passing the view model and event delegate to
 * LayerFragmentFactory and configuring each new fragment before returning it.
 */
package it.dralefen.sdk.internal;

class ErrorLayerFactory extends LayerFragmentFactory {

    ErrorLayerFactory(DralefenBaseLayerViewModel viewModel,
                                  DralefenLayerEventDelegate layerEventDelegate) {
        super(viewModel, layerEventDelegate);
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenErrorLayerFragment layerFragment =  new DralefenErrorLayerFragment();
        configureFragment(layerFragment);
        return layerFragment;
    }
}
