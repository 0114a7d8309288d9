/*
 * Gives the single analytics event sent when the camera launches, filed under the Initialization
 * category; the private constructor leaves the factory as the only way to make one.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

/** Analytics events of the SDK's start. */
class InitializationDescriptor extends BaseEventDescriptor {

    private InitializationDescriptor(String name) {
        super(name);
    }

    static InitializationDescriptor dralefenCameraLaunch() {
        return new InitializationDescriptor("Dralefen Camera - launch");
    }

    @Override
    public String getCategory() {
        return "Initialization";
    }
}
