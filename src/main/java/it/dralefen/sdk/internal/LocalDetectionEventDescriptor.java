/*
 * Builds the two local detection success events, barcode scan and image match, in the Local
 * Detection category. Both declare the request_id and used_automation keys.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class LocalDetectionEventDescriptor extends BaseEventDescriptor {

    private LocalDetectionEventDescriptor(
            @NonNull String name,
            @Nullable String... properties
    ) {
        super(name, properties);
    }

    static LocalDetectionEventDescriptor barcodeScanSucceeded(){
        return new LocalDetectionEventDescriptor("Barcode Scan - success", "request_id", "used_automation");
    }

    /**
     * Public, unlike barcodeScanSucceeded, which is package-private.
     */
    public static LocalDetectionEventDescriptor imageMatchSucceeded() {
        return new LocalDetectionEventDescriptor("Image Match - success", "request_id", "used_automation");
    }

    @NonNull
    @Override
    public String getCategory() {
        return "Local Detection";
    }
}
