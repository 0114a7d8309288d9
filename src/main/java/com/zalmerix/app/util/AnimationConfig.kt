package com.zalmerix.app.util

/**
 * The screen's width and the shared animation settings, for callers that name them here.
 */
object AnimationConfig {

    val durations = AnimationDurations

    val screenWidth: Int
        get() = AnimationDurations.screenWidth
}
