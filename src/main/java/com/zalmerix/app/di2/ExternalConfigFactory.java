/*
 * Hands out the ApiSpec that AppModule2 received in its constructor, via
 * provideExternalConfigInstance, so every get() returns that same object.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ApiSpec;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExternalConfigFactory implements Factory<ApiSpec> {
  private final AppModule2 module;

  public ExternalConfigFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public ApiSpec get() {
    return provideExternalConfigValue();
  }

  public ApiSpec provideExternalConfigValue() {
    // If AppModule2 was built with a null ApiSpec, this throws NullPointerException on each
    // request.
    return Preconditions.checkNotNull(module.provideExternalConfigInstance(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiSpec> create(AppModule2 module) {
    return new ExternalConfigFactory(module);
  }
}
