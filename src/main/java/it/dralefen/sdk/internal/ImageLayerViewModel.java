/*
 * View model for the image layer with two observables, captured bitmaps and a suggestions list;
 * each getter creates its object on first call and returns that same instance afterwards.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

class ImageLayerViewModel extends DralefenBaseLayerViewModel {

    private LiveValue<Bitmap> capturedImages;
    private DralefenViewModelDelayedListObservableProperty<String> suggestions;

    LiveValue<Bitmap> getCapturedImages() {
        if (capturedImages == null) {
            capturedImages = new LiveValue<>();
        }
        return capturedImages;
    }

    DralefenViewModelDelayedListObservableProperty<String> getSuggestions() {
        if (suggestions == null) {
            suggestions = new DralefenViewModelDelayedListObservableProperty<String>(1000L);
        }
        return suggestions;
    }
}
