/*
 * Immutable set of presentation options for one layer: the fragment factory that builds it, its
 * selection state, and whether it is animated and cancelable.
 */
package it.dralefen.sdk.internal;

final class LayerSetup {
    private final SelectionState selection;
    private final LayerFragmentFactory layer;
    private final boolean cancelable;
    private final boolean animated;


    /**
     * Order is animated, then cancelable; swapping the two booleans still compiles.
     */
    LayerSetup(LayerFragmentFactory layer, SelectionState selection, boolean animated, boolean cancelable) {
        this.layer = layer;
        this.selection = selection;
        this.animated = animated;
        this.cancelable = cancelable;
    }

    boolean isAnimated() {
        return this.animated;
    }

    boolean isCancelable() {
        return this.cancelable;
    }

    SelectionState getSelection() {
        return this.selection;
    }

    LayerFragmentFactory getLayer() {
        return this.layer;
    }
}
