/*
 * Sets the push notifications manager on a CustomNotificationsService by writing its field
 * directly.
 */
package com.zalmerix.app.notifications;

public final class NotificationsServiceInjector {
    public static void injectNotifier(CustomNotificationsService instance,
                                      PushNotificationsManager notifier) {
        instance.pushNotificationsManager = notifier;
    }
}
