/*
 * Holds an enter animation for an editorial image and plays it at most once. Setting the animation
 * marks the transition as required.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class EditorialImage(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {
    lateinit var animation: ObjectAnimator

    private var transitionStarted = false

    var transitionRequired = false

    fun setEnterTransition(enterTransition: ObjectAnimator) {
        animation = enterTransition
        transitionRequired = true
    }

    fun playEnterTransition() {
        // The started flag makes repeated calls, such as on every scroll, do nothing after the
        // first start.
        if (!transitionStarted && transitionRequired) {
            animation.start()
            transitionStarted = true
        }
    }
}
