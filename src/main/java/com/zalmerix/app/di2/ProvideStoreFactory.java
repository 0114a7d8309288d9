/*
 * Supplies the app's RemoteConfig wrapper to the Dagger graph. It passes a FirebaseRemoteConfig
 * and a UserSettingsManager, read from their providers, to AppModule2.provideConfigStore. Nothing
 * is read until get(), and each get() calls the module again.
 */
package com.zalmerix.app.di2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideStoreFactory implements Factory<RemoteConfig> {
  private final AppModule2 module;

  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  private final Provider<UserSettingsManager> userSettingsManagerProvider;

  public ProvideStoreFactory(AppModule2 module,
      Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<UserSettingsManager> userSettingsManagerProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
    this.userSettingsManagerProvider = userSettingsManagerProvider;
  }

  @Override
  public RemoteConfig get() {
    return provideStore();
  }

  public RemoteConfig provideStore() {
    // FirebaseRemoteConfig is read before UserSettingsManager, and a failure in the first read
    // skips the second. A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideConfigStore(remoteConfigProvider.get(), userSettingsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteConfig> create(AppModule2 module,
      Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<UserSettingsManager> userSettingsManagerProvider) {
    return new ProvideStoreFactory(module, remoteConfigProvider, userSettingsManagerProvider);
  }
}
