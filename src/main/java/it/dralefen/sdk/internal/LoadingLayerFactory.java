/*
 * Makes the loading layer fragment from a view model and event delegate, running configureFragment
 * on each new instance before handing it back.
 */
package it.dralefen.sdk.internal;

class LoadingLayerFactory extends LayerFragmentFactory {

    LoadingLayerFactory(DralefenBaseLayerViewModel viewModel,
                  DralefenLayerEventDelegate layerEventDelegate) {
        super(viewModel, layerEventDelegate);
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenLoadingLayerFragment layerFragment = new DralefenLoadingLayerFragment();
        configureFragment(layerFragment);
        return layerFragment;
    }
}
