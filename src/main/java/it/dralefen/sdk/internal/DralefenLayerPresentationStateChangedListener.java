package it.dralefen.sdk.internal;

/**
 * Told when an overlay is shown over the drawer and when it is removed.
 */
interface DralefenLayerPresentationStateChangedListener {
    void onOverlayAdded();

    void onOverlayRemoved();
}
