package it.dralefen.sdk.internal;

/**
 * Receives the taps of a layer fragment's controls.
 */
interface DralefenLayerEventDelegate {
    void onLayerEvent(LayerTapEvent event);
}
