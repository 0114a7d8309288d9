/*
 * Supplies AppReviewsManager: each get() reads a SettingsStore and a RemoteConfig from their
 * providers, in that order, and passes them to AppModule2.provideAppReviewsManager, which also
 * binds the main-thread scheduler.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.AppReviewsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.domain.settings.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HomeViewModelFactory implements Factory<AppReviewsManager> {
  private final AppModule2 module;

  private final Provider<SettingsStore> domainServiceProvider;

  /**
   * If this provider is backed by AppModule2.provideConfigStore, each get() also reruns
   * provideRemoteConfig's settings and defaults calls.
   */
  private final Provider<RemoteConfig> configProvider;

  public HomeViewModelFactory(AppModule2 module,
      Provider<SettingsStore> domainServiceProvider,
      Provider<RemoteConfig> configProvider) {
    this.module = module;
    this.domainServiceProvider = domainServiceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AppReviewsManager get() {
    return provideAppReviewsManagerInstance();
  }

  public AppReviewsManager provideAppReviewsManagerInstance() {
    // A null manager from the module throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideAppReviewsManager(domainServiceProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppReviewsManager> create(AppModule2 module,
      Provider<SettingsStore> domainServiceProvider,
      Provider<RemoteConfig> configProvider) {
    return new HomeViewModelFactory(module, domainServiceProvider, configProvider);
  }
}
