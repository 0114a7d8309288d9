package it.dralefen.sdk.internal.lens;

import android.graphics.PointF;

/** Something a local detector found in a camera frame: when, where and what. */
public abstract class DetectorResult<T> {

    public enum DetectorResultType {
        BARCODE,
        IMAGE_MATCH
    }

    private final long timestamp;
    private final PointF[] points;

    protected DetectorResult(long timestamp, PointF[] points) {
        this.timestamp = timestamp;
        this.points = points;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The corners of the detection in frame coordinates; null when unknown. */
    public PointF[] getPoints() {
        return points;
    }

    public abstract DetectorResultType getDetectorType();

    public abstract T getValue();
}
