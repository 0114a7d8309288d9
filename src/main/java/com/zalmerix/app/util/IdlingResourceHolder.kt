package com.zalmerix.app.util

import androidx.test.espresso.idling.CountingIdlingResource

/**
 * Counts the network calls in flight, so UI tests wait until the app is idle.
 */
class IdlingResourceHolder(val idlingResource: CountingIdlingResource) {

    fun increment() = idlingResource.increment()

    fun decrement() = idlingResource.decrement()

    /**
     * Ends one call; when none is in flight the counter stays at zero.
     */
    fun reset() {
        if (!idlingResource.isIdleNow) {
            idlingResource.decrement()
        }
    }
}
