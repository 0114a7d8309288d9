/*
 * Parameterless deep link resolved from app-scheme links containing /explore/visualsearch.
 */
package com.zalmerix.app.ui.deeplink

object VisualSearchLink : DeepLink()
