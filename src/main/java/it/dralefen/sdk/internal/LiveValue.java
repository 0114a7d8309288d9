package it.dralefen.sdk.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Acts as a wrapper around a value, allows external observers to listen to
 * changes made to the value.
 *
 * @param <T> the type of the wrapped value
 */

class LiveValue<T> {

    private T value;

    /**
     * This is a HashSet, so adding the same observer twice notifies it once, and notification
     * order is unspecified.
     */
    protected Set<DralefenViewModelObserver<T>> observers = new HashSet<>();

    void addObserver(DralefenViewModelObserver<T> observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            observers.add(observer);
            // A new observer receives the current value at once, which is null before any
            // setValue.
            observer.onChanged(value);
        }
    }

    void removeObserver(DralefenViewModelObserver<T> observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    void setValue(T value) {
        // Every set notifies all observers, even when the value is unchanged.
        this.value = value;
        notifyObservers();
    }

    private void notifyObservers() {
        synchronized (observers) {
            for (DralefenViewModelObserver<T> observer : observers) {
                observer.onChanged(value);
            }
        }
    }

}
