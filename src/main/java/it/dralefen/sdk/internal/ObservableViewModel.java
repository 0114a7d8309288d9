/*
 * Base for view models exposing a value, a state and analytics dispatch; observers live in a set
 * locked on itself, so a repeated add keeps one entry.
 */
package it.dralefen.sdk.internal;

import java.util.HashSet;

abstract class ObservableViewModel<T> {

    protected final HashSet<DralefenOverlayViewModelObserver> observers = new HashSet<>();

    void clearObservers() {
        synchronized (observers) {
            observers.clear();
        }
    }

    void addObserver(DralefenOverlayViewModelObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    abstract void dispatchEvent(AnalyticsEvent event);

    abstract int getState();

    abstract T getValue();
}
