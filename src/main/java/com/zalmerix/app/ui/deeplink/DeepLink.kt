/*
 * Sealed root of every link result, so callers can match subclasses exhaustively.
 */
package com.zalmerix.app.ui.deeplink

sealed class DeepLink
