package it.dralefen.sdk.internal;

import android.view.View;

/**
 * Callbacks for a layer's dismiss button, scrim tap, swipe to dismiss and back button. Only the
 * swipe callback gets no view.
 */
interface LayerActionListener {

    /**
     * Will be invoked when layer's dismiss button is clicked
     * @param v - layer dismiss button
     */
    void onDismissClick(View v);

    /**
     * Will be invoked when layer's scrim is clicked
     * @param v - layer scrim view
     */
    void onScrimClick(View v);

    /**
     * Will be invoked when user want to dismiss the layer
     * by swiping.
     */
    void onSwipeToDismiss();

    /**
     * Will be invoked when the back button is clicked
     * @param v - the back button
     */
    void onBackClick(View v);
}
