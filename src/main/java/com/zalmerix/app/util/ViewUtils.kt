package com.zalmerix.app.util

import android.content.res.Resources
import android.view.View

object ViewUtils {

    /** The screen's width in dp. */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.run { (widthPixels / density).toInt() }

    /**
     * Shows a social-proof message: fades the view in, keeps it on screen a while, fades it out and
     * hides it, then calls onFinished (which shows the next message).
     */
    fun animateTaggStar(view: View, onFinished: () -> Unit) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setStartDelay(0).setDuration(FADE_MILLIS).withEndAction {
            view.animate().alpha(0f).setStartDelay(SHOWN_MILLIS).setDuration(FADE_MILLIS).withEndAction {
                view.visibility = View.GONE
                onFinished()
            }
        }
    }

    private const val FADE_MILLIS = 400L
    private const val SHOWN_MILLIS = 4000L
}
