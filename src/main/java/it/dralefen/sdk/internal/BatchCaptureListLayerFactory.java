/*
 * Builds the batch-capture list layer fragment: the constructor passes the view model, event
 * delegate and a Bundle to LayerFragmentFactory, and createFragment runs configureFragment on a
 * new fragment before returning it.
 */
package it.dralefen.sdk.internal;

import android.os.Bundle;

class BatchCaptureListLayerFactory extends LayerFragmentFactory {

    BatchCaptureListLayerFactory(DralefenBaseLayerViewModel viewModel,
                                 DralefenLayerEventDelegate layerEventDelegate,
                                 Bundle bundle) {
        super(viewModel, layerEventDelegate, bundle);
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenBatchCaptureListLayerFragment layerFragment =  new DralefenBatchCaptureListLayerFragment();
        configureFragment(layerFragment);
        return layerFragment;
    }
}
