/*
 * Empty Animation.AnimationListener base, so subclasses override only the callbacks they need.
 */
package it.dralefen.sdk.internal;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose callbacks do nothing unless overridden.
 */
abstract class DralefenAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
