/*
 * Turns one barcode found by the Google Mobile Vision API into the SDK's barcode detection
 * descriptor.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenDetectionDescriptor;

public interface DralefenDetectionDescriptorFactory {
    DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor create(com.google.android.gms.vision.barcode.Barcode detection);
}
