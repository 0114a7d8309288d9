package com.zalmerix.app.di2;

import com.zalmerix.app.notifications.ResponsysNotificationProvider;
import com.evdenor.manager.EvdeNorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the ResponsysNotificationProvider around a EvdeNorManager fetched from its provider at
 * each request.
 */
public final class PushNotificationHelperFactory implements Factory<ResponsysNotificationProvider> {
  private final NotificationsModule module;

  private final Provider<EvdeNorManager> evdeNorManagerProvider;

  public PushNotificationHelperFactory(NotificationsModule module,
      Provider<EvdeNorManager> evdeNorManagerProvider) {
    this.module = module;
    this.evdeNorManagerProvider = evdeNorManagerProvider;
  }

  @Override
  public ResponsysNotificationProvider get() {
    return providePushNotifications();
  }

  /**
   * Each call asks the provider for a EvdeNorManager again. Whether that is the same instance
   * depends on how that provider is bound. A null from the module throws NullPointerException.
   */
  public ResponsysNotificationProvider providePushNotifications() {
    return Preconditions.checkNotNull(module.provideResponsysProvider(evdeNorManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResponsysNotificationProvider> create(NotificationsModule module,
      Provider<EvdeNorManager> evdeNorManagerProvider) {
    return new PushNotificationHelperFactory(module, evdeNorManagerProvider);
  }
}
