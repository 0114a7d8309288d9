package com.zalmerix.app.base.ui.destination

import android.os.Bundle

/**
 * Event to launch an activity.
 *
 * @param targetClass where to go
 * @param requestCode for the result (if needed)
 * @param args any arguments related to this event
 */
open class ActivityEvent(
        val targetClass: Class<*>,
        val requestCode: Int = 0,
        private val args: Bundle? = null
) : NavigationEvent
