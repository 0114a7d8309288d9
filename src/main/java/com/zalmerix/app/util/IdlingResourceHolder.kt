package com.zalmerix.app.util

import androidx.test.espresso.idling.CountingIdlingResource

/**
 * Holds the counting idling resource that network calls raise while they run, so UI tests wait for
 * them.
 */
class IdlingResourceHolder(val idlingResource: CountingIdlingResource) {

    fun increment() = idlingResource.increment()

    fun decrement() = idlingResource.decrement()

    /**
     * Brings the counter back to idle, whatever it stands at.
     */
    fun reset() {
        while (!idlingResource.isIdleNow) idlingResource.decrement()
    }
}
