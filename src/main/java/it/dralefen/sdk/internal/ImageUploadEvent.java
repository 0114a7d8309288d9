/*
 * Analytics descriptors for the image upload flow: a tap and a submission event. Both carry a
 * request_id dimension under the Image Upload category.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class ImageUploadEvent extends BaseEventDescriptor {

    protected ImageUploadEvent(String name, String... dimensions) {
        super(name, dimensions);
    }

    static ImageUploadEvent uploadTapEvent() {
        return new ImageUploadEvent("Image Upload - tap", "request_id");
    }

    static ImageUploadEvent uploadSubmittedEvent() {
        return new ImageUploadEvent("Image Upload - submitted", "request_id");
    }

    @Override
    public String getCategory() {
        return "Image Upload";
    }
}
