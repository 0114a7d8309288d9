/*
 * Builds analytics event descriptors for layer events, each pairing an action name in the "Layer"
 * category with the names of the properties that event carries. The private constructor leaves the
 * static factories as the only way to create one.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

public class LayerDescriptor extends BaseEventDescriptor {
    private LayerDescriptor(String action, String... props) {
        super(action, props);
    }

    /**
     * Only property names are passed here; these factories attach no values.
     */
    static LayerDescriptor createControlTapped() {
        return new LayerDescriptor(ACTION_LAYER_CONTROL_TAPPED, "layer_id", "control_id");
    }

    static LayerDescriptor createDismissed() {
        return new LayerDescriptor(ACTION_LAYER_DISMISSED, "layer_id", "dismiss_type");
    }

    static LayerDescriptor createDrawerStateChanged() {
        return new LayerDescriptor(ACTION_LAYER_DRAWER_STATE_CHANGED, "drawer_state");
    }

    static LayerDescriptor createEjected() {
        return new LayerDescriptor(ACTION_LAYER_EJECTED, "layer_id");
    }

    static LayerDescriptor createNavigatedBack() {
        return new LayerDescriptor(ACTION_LAYER_NAVIGATED_BACK, "layer_id");
    }

    /**
     * Public, unlike the other factories, so code outside this package can create the
     * presented-layer descriptor.
     */
    static public LayerDescriptor layerPresented() {
        return new LayerDescriptor(ACTION_LAYER_PRESENTED, "layer_id");
    }

    /**
     * Converts a numeric drawer state to the string reported to analytics.
     *
     * @param drawerState the numeric drawer state
     *
     * @return the drawer state name, or null for an unknown state
     */
    static String drawerStateName(int drawerState) {
        switch (drawerState) {
            case 3:
                return "opened";
            case 4:
                return "peek";
            case 5:
                return "closed";
            default:
                return null;
        }
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    /**
     * Returned by getCategory for every descriptor built here.
     */
    private static final String CATEGORY = "Layer";

    private static final String ACTION_LAYER_CONTROL_TAPPED = "Layer Control Tapped";
    private static final String ACTION_LAYER_DISMISSED = "Layer Dismissed";
    private static final String ACTION_LAYER_DRAWER_STATE_CHANGED = "Layer Drawer State Changed";
    private static final String ACTION_LAYER_EJECTED = "Layer Ejected";
    private static final String ACTION_LAYER_NAVIGATED_BACK = "Layer Navigated Back";
    public static final String ACTION_LAYER_PRESENTED = "Layer Presented";
}
