/*
 * Builds the web view layer fragment; one constructor passes a Bundle to LayerFragmentFactory and
 * the other leaves it out, and either way createFragment configures a new fragment before
 * returning it.
 */
package it.dralefen.sdk.internal;

import android.os.Bundle;

class WebViewLayerFactory extends LayerFragmentFactory {

    WebViewLayerFactory(DralefenBaseLayerViewModel viewModel,
                        DralefenLayerEventDelegate layerEventDelegate,
                        Bundle bundle) {
        super(viewModel, layerEventDelegate, bundle);
    }

    /**
     * Bundle-less variant; what the fragment gets in that case is decided by LayerFragmentFactory.
     */
    WebViewLayerFactory(DralefenBaseLayerViewModel viewModel,
                        DralefenLayerEventDelegate layerEventDelegate) {
        super(viewModel, layerEventDelegate);
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenWebViewLayerFragment layerFragment =  new DralefenWebViewLayerFragment();
        configureFragment(layerFragment);
        return layerFragment;
    }
}
