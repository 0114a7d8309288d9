/*
 * Dagger factory that hands out the Application returned by the module's provideApplication. It
 * asks the module again on every get and throws NullPointerException with a fixed message if the
 * module returns null.
 */
package com.zalmerix.app.di2;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProvider implements Factory<Application> {
  private final AppModule2 module;

  public ApplicationProvider(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication();
  }

  public Application provideApplication() {
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(AppModule2 module) {
    return new ApplicationProvider(module);
  }
}
