package it.dralefen.sdk;

/** Hears of a session's search tasks and of the barcodes its scanners detect. */
public interface DralefenSessionListener {
    void onSessionWillStartSearchTask(DralefenSession session, DralefenSearchTask searchTask);

    void onSessionDidFinishSearchTask(DralefenSession session, DralefenSearchTask searchTask);

    void didPerformDetection(DralefenSession session, DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor);
}
