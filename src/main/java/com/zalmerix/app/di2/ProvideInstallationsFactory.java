/*
 * Exposes AppModule2.provideInstallations as a Factory of FirebaseInstallations. get() delegates
 * on every call with no caching, and create() wraps the constructor.
 */
package com.zalmerix.app.di2;

import com.google.firebase.installations.FirebaseInstallations;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideInstallationsFactory implements Factory<FirebaseInstallations> {
  private final AppModule2 module;

  public ProvideInstallationsFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public FirebaseInstallations get() {
    return provideInstallations();
  }

  public FirebaseInstallations provideInstallations() {
    // Preconditions.checkNotNull turns a null from the module into a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.provideInstallations(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseInstallations> create(AppModule2 module) {
    return new ProvideInstallationsFactory(module);
  }
}
