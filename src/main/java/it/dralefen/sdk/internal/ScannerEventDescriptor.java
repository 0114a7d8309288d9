/*
 * Builds the scanner initialization success and failure events in the Scanner category, both keyed
 * by lens_id.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class ScannerEventDescriptor extends BaseEventDescriptor {

    private ScannerEventDescriptor(
            @NonNull String name,
            @Nullable String... properties
    ) {
        super(name, properties);
    }

    static ScannerEventDescriptor scannerInitSucceeded(){
        return new ScannerEventDescriptor("Scanner Initialize - success", "lens_id");
    }

    /**
     * Public, while the success factory is package-private.
     */
    public static ScannerEventDescriptor scannerInitFailed() {
        return new ScannerEventDescriptor("Scanner Initialize - fail", "lens_id");
    }

    @NonNull
    @Override
    public String getCategory() {
        return "Scanner";
    }
}
