/*
 * Creates the list layer fragment with a Bundle, applying the compact flag given at construction
 * as the fragment's thumbnail animation setting.
 */
package it.dralefen.sdk.internal;

import android.os.Bundle;

class ListLayerFactory extends LayerFragmentFactory {

    private boolean compact;

    ListLayerFactory(DralefenBaseLayerViewModel viewModel,
                     DralefenLayerEventDelegate layerEventDelegate,
                     Bundle bundle,
                     boolean compact) {
        super(viewModel, layerEventDelegate, bundle);
        this.compact = compact;
    }

    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenListLayerFragment ret =  new DralefenListLayerFragment();
        // compact true turns thumbnail animation on for every fragment this factory makes.
        ret.setAnimateThumbnail(compact);
        configureFragment(ret);
        return ret;
    }
}
