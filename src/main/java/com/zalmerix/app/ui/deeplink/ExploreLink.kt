/*
 * Parameterless deep link for /explore app-scheme links matching no explore subpath.
 */
package com.zalmerix.app.ui.deeplink

object ExploreLink : DeepLink()
