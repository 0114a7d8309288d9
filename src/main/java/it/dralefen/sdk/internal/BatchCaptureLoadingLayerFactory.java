/*
 * Creates the batch-capture loading layer fragment without a Bundle; each createFragment call
 * returns a new fragment after configureFragment has run on it.
 */
package it.dralefen.sdk.internal;

class BatchCaptureLoadingLayerFactory extends LayerFragmentFactory {

    BatchCaptureLoadingLayerFactory(DralefenBaseLayerViewModel viewModel,
                                       DralefenLayerEventDelegate layerEventDelegate) {
        super(viewModel, layerEventDelegate);
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenBatchCaptureLoadingLayerFragment layerFragment =  new DralefenBatchCaptureLoadingLayerFragment();
        configureFragment(layerFragment);
        return layerFragment;
    }
}
