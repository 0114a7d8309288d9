package it.dralefen.sdk.internal;

/**
 * Hears each value a LiveValue is set to.
 */
public interface DralefenViewModelObserver<T> {
    void onChanged(T value);
}
