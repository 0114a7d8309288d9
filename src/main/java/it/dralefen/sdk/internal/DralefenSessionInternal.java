/*
 * Extends the public session with hooks used inside the SDK. They mark search tasks started and
 * finished, pass barcode detections to registered listeners, report whether any listeners exist,
 * and expose the config helper and context. They also build search parameters for a bitmap and
 * vector the SDK captured itself.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

import it.dralefen.sdk.DralefenDetectionDescriptor;
import it.dralefen.sdk.DralefenSearchParameters;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.internal.config.ConfigHelper;

/** What the SDK's own parts need of a session beyond the public API. */
public interface DralefenSessionInternal extends DralefenSession {
    void startSearchTask(DralefenSearchTask searchTask);

    void finishSearchTask(DralefenSearchTask searchTask);

    void forwardDetectionToRegisteredListeners(DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor);

    boolean hasDetectionListeners();

    ConfigHelper getConfigHelper();

    DralefenContext getDralefenContext();

    DralefenSearchParameters getSearchParametersForInternallyCreatedSearchRequest(Bitmap bitmap, Float[] vector);
}
