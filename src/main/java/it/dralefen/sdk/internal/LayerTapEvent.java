/*
 * Immutable record of one control tap: the fragment it came from, the control id and an extras
 * map, which is kept by reference rather than copied.
 */
package it.dralefen.sdk.internal;

import java.util.Map;

class LayerTapEvent {
    private final DralefenBaseLayerFragment fragment;
    private final String controlId;
    private final Map<String, Object> extras;

    LayerTapEvent(DralefenBaseLayerFragment fragment, String controlId, Map<String, Object> extras) {
        this.fragment = fragment;
        this.controlId = controlId;
        this.extras = extras;
    }

    Map<String, Object> getExtras() {
        return this.extras;
    }

    DralefenBaseLayerFragment getFragment() {
        return this.fragment;
    }

    String getControlId() {
        return this.controlId;
    }
}
