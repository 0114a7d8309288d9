package it.dralefen.sdk.internal;

/**
 * Told when the product preview layer is shown and when it is dismissed.
 */
interface DralefenPreviewLayerStateChangedListener {
    void onPreviewShown();

    void onDismiss();
}
