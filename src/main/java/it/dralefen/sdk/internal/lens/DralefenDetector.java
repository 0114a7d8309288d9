package it.dralefen.sdk.internal.lens;

import java.util.List;

/** A detector that runs on the device over camera frames (NV21 data). */
public interface DralefenDetector {
    List<DetectorResult> getDetectorResultsFromFrameData(byte[] data, int width, int height);

    void release();
}
