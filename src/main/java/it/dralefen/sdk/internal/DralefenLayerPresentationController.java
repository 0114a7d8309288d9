package it.dralefen.sdk.internal;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * What the coordinators ask of the fragment that presents the layers: the drawer's layer stack,
 * a full-screen layer, an overlay and a product preview.
 */
interface DralefenLayerPresentationController {
    void pushLayer(LayerSetup layerSetup);

    void popLayer();

    void popToRoot();

    void presentFullscreenLayer(LayerSetup layerSetup);

    void dismissFullScreenLayer(boolean notify);

    DralefenBaseLayerFragment getFullScreenFragment();

    DralefenBaseLayerFragment getTopLayerFragment();

    void displayOverlay(ObservableViewModel<Fragment> viewModel);

    void showPreviewLayer(DralefenProductPreviewLayerFragment previewFragment);

    void dismissPreviewLayer();

    void proactiveSearchDidFail();

    View getRootView();
}
