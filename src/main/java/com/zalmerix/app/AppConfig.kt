package com.zalmerix.app

import com.tigerspike.newlook.R
import com.zalmerix.app.remoteconfig.SemanticVersion

/**
 * The app's own version, compared with the remote config's required and optimal versions at start,
 * and the store page that the update prompt opens.
 */
class AppConfig {
    val version: SemanticVersion = SemanticVersion(VERSION_NAME)

    val playStoreLink: String = "market://details?id=" + R::class.java.`package`!!.name

    companion object {
        /** The version name that the user agent and the analytics mapper also send. */
        const val VERSION_NAME = "5.30.0"
    }
}
