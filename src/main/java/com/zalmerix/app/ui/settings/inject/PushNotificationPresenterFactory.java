/*
 * Builds a PushNotificationPresenter for the settings subcomponent. It takes a UserSettingsManager
 * and a PushNotificationsManager from their providers and passes them to
 * SettingsModule.providePushNotificationPresenter. Each get call asks both providers again and
 * calls the module again, so whether dependencies are shared is up to the providers, not this
 * factory.
 */
package com.zalmerix.app.ui.settings.inject;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.ui.pushnotifications.PushNotificationPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushNotificationPresenterFactory implements
    Factory<PushNotificationPresenter> {
  private SettingsComponent.SettingsModule module;
  /**
   * Supplies the first module argument, the UserSettingsManager.
   */
  private Provider<UserSettingsManager> context;
  private Provider<PushNotificationsManager> notificationManager;

  public PushNotificationPresenterFactory(SettingsComponent.SettingsModule module,
      Provider<UserSettingsManager> context,
      Provider<PushNotificationsManager> notificationManager) {
    this.module = module;
    this.context = context;
    this.notificationManager = notificationManager;
  }

  @Override
  public PushNotificationPresenter get() {
    return createPresenter();
  }

  public PushNotificationPresenter createPresenter() {
    // If the module returns null, this throws a NullPointerException with the message below, so a
    // null presenter is never handed out for injection.
    return Preconditions.checkNotNull(

        module.providePushNotificationPresenter(context.get(), notificationManager.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Makes the same module call as createPresenter, but with dependencies the caller has already
   * resolved and without the null check.
   */
  public static PushNotificationPresenter providePresenter(
      SettingsComponent.SettingsModule instance, UserSettingsManager context,
      PushNotificationsManager notificationManager) {
    return instance
        .providePushNotificationPresenter(context, notificationManager);
  }
}
