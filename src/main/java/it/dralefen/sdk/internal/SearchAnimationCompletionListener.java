package it.dralefen.sdk.internal;

/**
 * Told when the tap-to-search animation has finished, so the first result layer can be shown.
 */
public interface SearchAnimationCompletionListener {
    void onSearchAnimationComplete();
}
