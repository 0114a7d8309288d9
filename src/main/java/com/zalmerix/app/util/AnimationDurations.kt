package com.zalmerix.app.util

import android.content.res.Resources
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * Shared animation settings: the platform's short, medium and long animation times, the fades
 * that hide and show a view (each keeps its end state), the property names and the divisors of the
 * screen width that the home page's slide-ins start and end at.
 */
object AnimationDurations {

    val pressDurationMillis: Long
        get() = platformTime(android.R.integer.config_shortAnimTime)

    val fadeDurationMillis: Long
        get() = platformTime(android.R.integer.config_mediumAnimTime)

    val longDurationMillis: Long
        get() = platformTime(android.R.integer.config_longAnimTime)

    val hideAnimation: Animation = AlphaAnimation(1f, 0f).apply {
        duration = fadeDurationMillis
        fillAfter = true
    }

    val showAnimation: Animation = AlphaAnimation(0f, 1f).apply {
        duration = fadeDurationMillis
        fillAfter = true
    }

    /** Width of the screen in pixels, read on each use so that a rotation is seen. */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    const val alphaProperty = "alpha"
    const val translationXProperty = "translationX"
    const val fullScale = 1f

    // Divisors of the screen width (HomePageAdapter: a 1080 px screen and a divisor of 4 start
    // an image 270 px to the side).
    const val imageSlideStartDivisor = 4
    const val imageSlideEndDivisor = 4
    const val textSlideStartDivisor = 4
    const val evenTextSlideEndDivisor = 4
    const val oddTextSlideEndDivisor = 4

    private fun platformTime(id: Int): Long = Resources.getSystem().getInteger(id).toLong()
}
