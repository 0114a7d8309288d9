/*
 * Assembles the PushNotificationsManager from NotificationsModule.provideNotificationManager,
 * drawing seven inputs from providers on each get(): remote config, the authentication token
 * store, user details, user settings, shared preferences, an EmarsysProvider and a
 * ResponsysNotificationProvider. Nothing is cached in the factory, so the manager is rebuilt per
 * call. SharedPreferencesFactory, NotificationServiceFactory and PushNotificationHelperFactory
 * supply the SharedPreferences, EmarsysProvider and ResponsysNotificationProvider types.
 */
package com.zalmerix.app.di2;

import android.content.SharedPreferences;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.notifications.EmarsysProvider;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.notifications.ResponsysNotificationProvider;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.user.UserDetailsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<PushNotificationsManager> {
  private final NotificationsModule module;

  private final Provider<RemoteConfig> configProvider;

  private final Provider<AuthenticationTokenRepository> tokenRepositoryProvider;

  private final Provider<UserDetailsRepository> repositoryProvider;

  private final Provider<UserSettingsManager> userSettingsManagerProvider;

  /**
   * SharedPreferencesFactory builds this type from an Application via PreferencesModule.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the EmarsysProvider, which NotificationServiceFactory builds from an Application.
   */
  private final Provider<EmarsysProvider> notificationServiceProvider;

  /**
   * Supplies the ResponsysNotificationProvider, which PushNotificationHelperFactory builds around
   * an EvdeNorManager.
   */
  private final Provider<ResponsysNotificationProvider> notificationHandlerProvider;

  public NotificationManagerFactory(NotificationsModule module,
      Provider<RemoteConfig> configProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider,
      Provider<UserDetailsRepository> repositoryProvider,
      Provider<UserSettingsManager> userSettingsManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<EmarsysProvider> notificationServiceProvider,
      Provider<ResponsysNotificationProvider> notificationHandlerProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.userSettingsManagerProvider = userSettingsManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationServiceProvider = notificationServiceProvider;
    this.notificationHandlerProvider = notificationHandlerProvider;
  }

  @Override
  public PushNotificationsManager get() {
    return provideNotificationManager();
  }

  public PushNotificationsManager provideNotificationManager() {
    // Providers run left to right in parameter order, config first and the Responsys provider
    // last, so a failing provider stops the later ones from being asked; a null manager throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideNotificationManager(configProvider.get(), tokenRepositoryProvider.get(), repositoryProvider.get(), userSettingsManagerProvider.get(), preferencesProvider.get(), notificationServiceProvider.get(), notificationHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushNotificationsManager> create(NotificationsModule module,
      Provider<RemoteConfig> configProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider,
      Provider<UserDetailsRepository> repositoryProvider,
      Provider<UserSettingsManager> userSettingsManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<EmarsysProvider> notificationServiceProvider,
      Provider<ResponsysNotificationProvider> notificationHandlerProvider) {
    return new NotificationManagerFactory(module, configProvider, tokenRepositoryProvider, repositoryProvider, userSettingsManagerProvider, preferencesProvider, notificationServiceProvider, notificationHandlerProvider);
  }
}
