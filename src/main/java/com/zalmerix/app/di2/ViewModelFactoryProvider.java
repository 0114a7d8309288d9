/*
 * Supplies AbTestManager by reading a RemoteConfig from its provider and passing it to
 * AppModule2.provideAbTestManager, which constructs a new manager each time.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.AbTestManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<AbTestManager> {
  private final AppModule2 module;

  /**
   * If bound through AppModule2.provideConfigStore, each get() yields a new RemoteConfigImpl.
   */
  private final Provider<RemoteConfig> configProvider;

  public ViewModelFactoryProvider(AppModule2 module, Provider<RemoteConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public AbTestManager get() {
    return provideAbTestManagerInstance();
  }

  public AbTestManager provideAbTestManagerInstance() {
    // A null manager throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideAbTestManager(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbTestManager> create(AppModule2 module,
      Provider<RemoteConfig> configProvider) {
    return new ViewModelFactoryProvider(module, configProvider);
  }
}
