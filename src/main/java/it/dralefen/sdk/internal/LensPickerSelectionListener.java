/*
 * Callbacks from the lens picker for a chosen lens or for the close control.
 */
package it.dralefen.sdk.internal;

public interface LensPickerSelectionListener {
    void onLensSelected(LensPickerItemView view, String lensId);
    void onLensSelectionCancelled();
}
