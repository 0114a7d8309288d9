/*
 * View model exposing six LiveValue holders: text, title, count, image, thumbnail and a flag. Each
 * getter creates its holder on the first call and returns that same instance afterwards, so code
 * that writes a value and code that observes it reach one shared holder as long as both use the
 * getter.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

class LayerLiveData extends DralefenBaseLayerViewModel {
    /**
     * Null until the matching getter runs; read these only through the getters.
     */
    private LiveValue<String> textData;
    private LiveValue<String> titleData;
    private LiveValue<Integer> countData;
    private LiveValue<Bitmap> imageData;
    private LiveValue<Bitmap> thumbnailData;
    private LiveValue<Boolean> flagData;

    public LiveValue<Boolean> getFlagData() {
        if (flagData == null) {
            flagData = new LiveValue<>();
        }
        return flagData;
    }


    public LiveValue<Bitmap> getImageData() {
        if (imageData == null) {
            imageData = new LiveValue<>();
        }
        return imageData;
    }

    public LiveValue<Bitmap> getThumbnailData() {
        if (thumbnailData == null) {
            thumbnailData = new LiveValue<>();
        }
        return thumbnailData;
    }

    public LiveValue<Integer> getCountData() {
        if (countData == null) {
            countData = new LiveValue<>();
        }
        return countData;
    }

    public LiveValue<String> getTextData() {
        if (textData == null) {
            textData = new LiveValue<>();
        }
        return textData;
    }

    public LiveValue<String> getTitleData() {
        if (titleData == null) {
            titleData = new LiveValue<>();
        }
        return titleData;
    }

}
