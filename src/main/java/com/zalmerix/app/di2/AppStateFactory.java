/*
 * Supplies AppConfig by calling AppModule2.provideAppConfig on every get(), which constructs a new
 * AppConfig each time; a null result throws NullPointerException. The factory holds no state
 * besides the module.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppStateFactory implements Factory<AppConfig> {
  private final AppModule2 module;

  public AppStateFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public AppConfig get() {
    return provideAppConfig();
  }

  public AppConfig provideAppConfig() {
    return Preconditions.checkNotNull(module.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppConfig> create(AppModule2 module) {
    return new AppStateFactory(module);
  }
}
