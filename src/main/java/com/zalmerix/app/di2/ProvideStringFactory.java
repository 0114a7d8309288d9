/*
 * Supplies a String to the Dagger graph from AppModule2.provideAppIdentifier, built from a Context
 * taken from its provider. get() recomputes it on every call.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideStringFactory implements Factory<String> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  public ProvideStringFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideString();
  }

  public String provideString() {
    // The Context is read per call, and a null identifier from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideAppIdentifier(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(AppModule2 module, Provider<Context> contextProvider) {
    return new ProvideStringFactory(module, contextProvider);
  }
}
