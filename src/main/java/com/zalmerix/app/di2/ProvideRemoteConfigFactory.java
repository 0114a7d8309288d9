/*
 * Bridges AppModule2.provideRemoteConfig into the Dagger graph as a Factory of
 * FirebaseRemoteConfig. Each get() calls the module, and create() is a typed constructor.
 */
package com.zalmerix.app.di2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  private final AppModule2 module;

  public ProvideRemoteConfigFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return provideRemoteConfig();
  }

  public FirebaseRemoteConfig provideRemoteConfig() {
    // Rejects a null from the module by throwing NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseRemoteConfig> create(AppModule2 module) {
    return new ProvideRemoteConfigFactory(module);
  }
}
