/*
 * Produces the search history layer fragment, forwarding the view model and event delegate to
 * LayerFragmentFactory and configuring each new fragment before returning it.
 */
package it.dralefen.sdk.internal;

class SearchHistoryLayerFactory extends LayerFragmentFactory {

    SearchHistoryLayerFactory(DralefenBaseLayerViewModel viewModel,
                              DralefenLayerEventDelegate layerEventDelegate) {
        super(viewModel, layerEventDelegate);
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenSearchHistoryLayerFragment layerFragment = new DralefenSearchHistoryLayerFragment();
        configureFragment(layerFragment);
        return layerFragment;
    }
}
