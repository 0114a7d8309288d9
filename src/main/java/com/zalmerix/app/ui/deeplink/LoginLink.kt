/*
 * Parameterless deep link resolved from app-scheme links containing /account/login.
 */
package com.zalmerix.app.ui.deeplink

object LoginLink : DeepLink()
