/*
 * All three callbacks have empty bodies, so a subclass that wants only barcode detections
 * overrides didPerformDetection alone.
 */
package it.dralefen.sdk;

/** A DralefenSessionListener that ignores everything; override what you need. */
public class DralefenSessionListenerAdapter implements DralefenSessionListener {
    @Override
    public void onSessionWillStartSearchTask(DralefenSession session, DralefenSearchTask searchTask) {
    }

    @Override
    public void onSessionDidFinishSearchTask(DralefenSession session, DralefenSearchTask searchTask) {
    }

    /**
     * The parameter type limits detections here to barcode descriptors.
     */
    @Override
    public void didPerformDetection(DralefenSession session, DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor) {
    }
}
