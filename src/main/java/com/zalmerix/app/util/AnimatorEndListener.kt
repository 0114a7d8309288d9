package com.zalmerix.app.util

import android.animation.Animator

/**
 * An animator listener for callers that only act when the animation ends.
 */
abstract class AnimatorEndListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
}
