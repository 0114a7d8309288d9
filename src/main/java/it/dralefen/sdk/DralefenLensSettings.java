/*
 * Holds one unchecked int, detectionThreshold2d, which reads 0 until setDetectionThreshold2d is
 * called.
 */
package it.dralefen.sdk;

/** Settings of a scanner's lens. */
public class DralefenLensSettings {

    private int detectionThreshold2d;

    public int getDetectionThreshold2d() {
        return detectionThreshold2d;
    }

    public void setDetectionThreshold2d(int detectionThreshold2d) {
        this.detectionThreshold2d = detectionThreshold2d;
    }
}
