package it.dralefen.sdk.internal.lens;

import java.util.List;

/** Receives what the local detectors found in a frame; null when nothing. */
public interface LocalDetectorResultListener {
    void onLocalDetectorResultsReceived(List<DetectorResult> detectorResults);
}
