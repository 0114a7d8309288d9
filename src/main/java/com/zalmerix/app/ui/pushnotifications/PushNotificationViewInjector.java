/*
 * Assigns the given presenter straight into the view's presenter field.
 */
package com.zalmerix.app.ui.pushnotifications;

public final class PushNotificationViewInjector {

  public static void injectPresenter(PushNotificationView target,
      PushNotificationPresenter presenter) {
    target.presenter = presenter;
  }
}
