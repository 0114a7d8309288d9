/*
 * Describes camera interaction analytics events: each static factory returns a new descriptor with
 * a fixed event name, and every descriptor made here reports the same category from getCategory.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class CameraEventDescriptor extends BaseEventDescriptor {

    /**
     * Only the name is handed to BaseEventDescriptor; the category is not stored but comes from
     * the getCategory override.
     */
    protected CameraEventDescriptor(String name) {
        super(name);
    }

    @Override
    public String getCategory() {
        return "Camera Interaction";
    }

    static CameraEventDescriptor zoomInEvent() {
        return new CameraEventDescriptor("Zoom In - detected");
    }

    static CameraEventDescriptor zoomOutEvent() {
        return new CameraEventDescriptor("Zoom Out - detected");
    }

    static CameraEventDescriptor flashOnEvent() {
        return new CameraEventDescriptor("Flash On - tap");
    }

    static CameraEventDescriptor flashOffEvent() {
        return new CameraEventDescriptor("Flash Off - tap");
    }

    static CameraEventDescriptor focusEvent() {
        return new CameraEventDescriptor("Focus - tap");
    }

    static CameraEventDescriptor captureImageEvent() {
        return new CameraEventDescriptor("Capture Image - tap");
    }
}
