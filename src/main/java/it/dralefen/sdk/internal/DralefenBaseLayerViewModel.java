package it.dralefen.sdk.internal;

/**
 * The model a layer fragment observes; each kind of layer keeps its own LiveValues in a subclass.
 */
abstract class DralefenBaseLayerViewModel {
}
