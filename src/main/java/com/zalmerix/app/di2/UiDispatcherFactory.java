/*
 * Returns whatever ActivityModule.provideBaseNavigator produces, typed as BaseNavigatorContract;
 * unlike AppModule2.provideBaseNavigator it receives no event bus or network monitor from the
 * graph.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.factory.BaseNavigatorContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BaseNavigatorContract via ActivityModule.provideBaseNavigator and needs no other
 * dependency.
 */
public final class UiDispatcherFactory implements Factory<BaseNavigatorContract> {
  private final ActivityModule module;

  public UiDispatcherFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseNavigatorContract get() {
    return provideBaseNavigator();
  }

  public BaseNavigatorContract provideBaseNavigator() {
    // Each get() calls the module again, and a null result throws NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(module.provideBaseNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseNavigatorContract> create(ActivityModule module) {
    return new UiDispatcherFactory(module);
  }
}
