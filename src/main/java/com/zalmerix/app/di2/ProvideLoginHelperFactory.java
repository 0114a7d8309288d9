/*
 * Supplies CryptographyManager to the Dagger graph through AppModule2.provideLoginController,
 * feeding it a Context and the app's RemoteConfig wrapper from two stored providers. Construction
 * only stores references; the work happens in get(), once per call.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.ui.login.biometric.CryptographyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideLoginHelperFactory implements Factory<CryptographyManager> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public ProvideLoginHelperFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public CryptographyManager get() {
    return provideLoginHelper();
  }

  /**
   * Builds a CryptographyManager from a Context and the app's RemoteConfig, read in that order on
   * each call; remoteConfigProvider holds that RemoteConfig. The message rules out null results.
   */
  public CryptographyManager provideLoginHelper() {
    // The module method called is provideLoginController, not one named after this factory.
    // Renaming it in AppModule2 requires changing this call too.
    return Preconditions.checkNotNull(module.provideLoginController(contextProvider.get(), remoteConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CryptographyManager> create(AppModule2 module, Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new ProvideLoginHelperFactory(module, contextProvider, remoteConfigProvider);
  }
}
