/*
 * Callback that receives the type of a detection result and its box as left, top, right and bottom
 * coordinates.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.lens.DetectorResult;

public interface LocalDetectorNotificationListener {

    void onDetection(DetectorResult.DetectorResultType detectorResultType, int left, int top, int right, int bottom);

}
