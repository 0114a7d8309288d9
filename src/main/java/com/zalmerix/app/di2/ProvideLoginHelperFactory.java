package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.ui.login.crypto.CryptographyManager;

public final class ProvideLoginHelperFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<Context> contextProvider;

  private final javax.a.a_2<RemoteConfig> storeProvider;

  public ProvideLoginHelperFactory(AppModule2 module, javax.a.a_2<Context> contextProvider,
      javax.a.a_2<RemoteConfig> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public Object get() {
    return provideLoginHelper();
  }

  /**
   * Builds a CryptographyManager from a Context and the app's RemoteConfig, read in that order on
   * each call; storeProvider holds that RemoteConfig. The message rules out null results.
   */
  public CryptographyManager provideLoginHelper() {
    return a.a.g.a(module.provideLoginController(contextProvider.get(), storeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<CryptographyManager> create(AppModule2 module, javax.a.a_2<Context> contextProvider,
      javax.a.a_2<RemoteConfig> storeProvider) {
    return new ProvideLoginHelperFactory(module, contextProvider, storeProvider);
  }
}
