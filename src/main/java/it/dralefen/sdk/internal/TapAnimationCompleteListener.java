package it.dralefen.sdk.internal;

import android.view.View;

/**
 * Told when a tap animation view has finished animating; receives that view.
 */
interface TapAnimationCompleteListener {
    void onTapAnimationComplete(View tapView);
}
