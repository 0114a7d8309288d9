/*
 * Assigns the given presenter to the push notification settings view's presenter field, with no
 * null check or other logic.
 */
package com.zalmerix.app.ui.settings.view.pushNotifications;

public final class PushNotificationSettingsInjector {

	public static void injectPresenter(PushNotificationSettingsView listener, PushNotificationSettingsPresenter presenter) {
		listener.presenter = presenter;
	}
}
