/*
 * Parameterless deep link returned for /account app-scheme links matching no subpath.
 */
package com.zalmerix.app.ui.deeplink

object AccountLink : DeepLink()
