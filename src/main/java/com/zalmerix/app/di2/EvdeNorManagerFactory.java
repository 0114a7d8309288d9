/*
 * Turns a Context into an EvdeNorManager through NotificationsModule.provideEvdeNorManager, with a
 * non-null check on the result.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import com.evdenor.manager.EvdeNorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EvdeNorManager from NotificationsModule. The Context provider is consulted on each
 * request, not at construction.
 */
public final class EvdeNorManagerFactory implements Factory<EvdeNorManager> {
  private final NotificationsModule module;

  /**
   * Whatever Context this yields is passed straight to the module; this class does not narrow it
   * to the application context.
   */
  private final Provider<Context> contextProvider;

  public EvdeNorManagerFactory(NotificationsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EvdeNorManager get() {
    return provideEvdeNorManager();
  }

  public EvdeNorManager provideEvdeNorManager() {
    // A null manager from the module throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideEvdeNorManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EvdeNorManager> create(NotificationsModule module,
      Provider<Context> contextProvider) {
    return new EvdeNorManagerFactory(module, contextProvider);
  }
}
