package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.lens.DetectorResult;

import java.util.List;

/** What the local detectors found in the latest frame, kept for a tap to search with. */
public class DralefenLocalDetectionResultsManager {

    private List<DetectorResult> currentResults;

    public synchronized List<DetectorResult> getCurrentResults() {
        return currentResults;
    }

    public synchronized void setCurrentResults(List<DetectorResult> results) {
        currentResults = results;
    }
}
