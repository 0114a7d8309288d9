/*
 * Supplies EmarsysProvider by passing the Application from its provider to
 * NotificationsModule.provideEmarsysProvider on every get(), with no caching in between.
 */
package com.zalmerix.app.di2;

import android.app.Application;

import com.zalmerix.app.notifications.EmarsysProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationServiceFactory implements Factory<EmarsysProvider> {
  private final NotificationsModule module;

  /**
   * Expects the Application itself; with AppModule2 bound, that is the NewLookApplication instance
   * given to the module.
   */
  private final Provider<Application> applicationProvider;

  public NotificationServiceFactory(NotificationsModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EmarsysProvider get() {
    return provideNotificationService();
  }

  public EmarsysProvider provideNotificationService() {
    // A null result from the module throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideEmarsysProvider(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EmarsysProvider> create(NotificationsModule module,
      Provider<Application> applicationProvider) {
    return new NotificationServiceFactory(module, applicationProvider);
  }
}
