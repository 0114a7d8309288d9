/*
 * Syncs settings for a browser id and signals only completion or error.
 */
package com.zalmerix.domain.settings

import io.reactivex.Completable

interface SettingsUpdater {
    fun syncSettings(browserId: String): Completable
}
