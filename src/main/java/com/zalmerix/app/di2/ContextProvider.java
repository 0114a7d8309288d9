/*
 * Dagger factory that returns the module's provideContext result on each get. A null from the
 * module is turned into a NullPointerException with a fixed message.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final AppModule2 module;

  public ContextProvider(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule2 module) {
    return new ContextProvider(module);
  }
}
