/*
 * Callback that receives an observable view model together with an analytics event.
 */
package it.dralefen.sdk.internal;

public interface DralefenOverlayViewModelObserver {
    void onUpdate(ObservableViewModel model, BaseAnalyticsEvent event);
}
