package com.zalmerix.domain.settings

import io.reactivex.b_2

/**
 * Synchronises settings for the given browser id.
 */
interface SettingsUpdater {
    fun syncSettings(browserId: String): b_2
}
