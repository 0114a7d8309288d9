/*
 * Layer view model exposing one observable text value, created lazily on first request and then
 * reused.
 */
package it.dralefen.sdk.internal;

class TextViewModel extends DralefenBaseLayerViewModel {

    private LiveValue<String> observable;

    LiveValue<String> getText() {
        if (observable == null) {
            observable = new LiveValue<>();
        }
        return observable;
    }

}
