/*
 * Builds a PushNotificationSettingsPresenter by resolving an IdlingResourceHolder, a
 * PushNotificationsManager and an AnalyticsManager from providers. It then calls
 * SettingsModule.providePushNotificationSettingsPresenter with them. The providers are queried
 * afresh on every get, so nothing is cached here.
 */
package com.zalmerix.app.ui.settings.inject;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsPresenter;
import com.zalmerix.app.util.IdlingResourceHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushNotificationSettingsPresenterFactory implements
    Factory<PushNotificationSettingsPresenter> {

  private SettingsComponent.SettingsModule module;
  /**
   * Holds the IdlingResourceHolder provider; its value goes in as the module's first argument.
   */
  private Provider<IdlingResourceHolder> preferences;
  private Provider<PushNotificationsManager> notificationManager;
  private Provider<AnalyticsManager> analytics;

  public PushNotificationSettingsPresenterFactory(SettingsComponent.SettingsModule module,
      Provider<IdlingResourceHolder> preferences,
      Provider<PushNotificationsManager> notificationManager,
      Provider<AnalyticsManager> analytics) {
    this.module = module;
    this.preferences = preferences;
    this.notificationManager = notificationManager;
    this.analytics = analytics;
  }

  @Override
  public PushNotificationSettingsPresenter get() {
    return createPresenter();
  }

  public PushNotificationSettingsPresenter createPresenter() {
    // Provider order here must match the module method's parameter order (holder, notifications,
    // analytics), because all three are distinct types checked only by the compiler. A null result
    // from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePushNotificationSettingsPresenter(preferences.get(),
            notificationManager.get(), analytics.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Lets callers pass ready instances straight to the module, skipping the providers and the null
   * check.
   */
  public static PushNotificationSettingsPresenter providePresenter(
      SettingsComponent.SettingsModule instance, IdlingResourceHolder preferences,
      PushNotificationsManager notificationManager, AnalyticsManager analytics) {
    return instance.providePushNotificationSettingsPresenter(preferences, notificationManager,
        analytics);
  }
}
