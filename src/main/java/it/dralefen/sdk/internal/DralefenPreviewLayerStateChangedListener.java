package it.dralefen.sdk.internal;

/**
 * Told when the product preview layer is shown, when it is dismissed, and when the proactive
 * search that would have filled it failed.
 */
interface DralefenPreviewLayerStateChangedListener {
    void onPreviewShown();

    void onDismiss();

    void onError();
}
