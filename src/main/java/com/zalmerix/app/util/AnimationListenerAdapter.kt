package com.zalmerix.app.util

import android.view.animation.Animation

/**
 * Gives empty bodies for all three callbacks, so subclasses override only the ones they need.
 */
open class AnimationListenerAdapter: Animation.AnimationListener {
    /**
     * {@inheritDoc}
     */
    override fun onAnimationStart(animation: Animation) {
        // For subclasses to implement
    }

    /**
     * {@inheritDoc}
     */
    override fun onAnimationEnd(animation: Animation) {
        // For subclasses to implement
    }

    /**
     * {@inheritDoc}
     */
    override fun onAnimationRepeat(animation: Animation) {
        // For subclasses to implement
    }
}
