/*
 * Parameterless deep link resolved from app-scheme links containing /account/notifications.
 */
package com.zalmerix.app.ui.deeplink

object NotificationsLink : DeepLink()
