package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;

public final class ProvideStoreFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<com.google.firebase.remoteconfig.a_2> remoteConfigProvider;

  private final javax.a.a_2<UserSettingsManager> viewModelProvider;

  public ProvideStoreFactory(AppModule2 module,
      javax.a.a_2<com.google.firebase.remoteconfig.a_2> remoteConfigProvider,
      javax.a.a_2<UserSettingsManager> viewModelProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public Object get() {
    return provideStore();
  }

  /**
   * The output is the app's own RemoteConfig, a different type from the
   * com.google.firebase.remoteconfig input. The remote-config source is read before the
   * UserSettingsManager, and nothing is cached.
   */
  public RemoteConfig provideStore() {
    return a.a.g.a(module.provideConfigStore(remoteConfigProvider.get(), viewModelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<RemoteConfig> create(AppModule2 module,
      javax.a.a_2<com.google.firebase.remoteconfig.a_2> remoteConfigProvider,
      javax.a.a_2<UserSettingsManager> viewModelProvider) {
    return new ProvideStoreFactory(module, remoteConfigProvider, viewModelProvider);
  }
}
