/*
 * Each get() asks ActivityModule.provideToolbarHelper for a ToolbarHelper and returns it as is, so
 * any sharing of instances is up to the module.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.ToolbarHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ToolbarHelper via ActivityModule.provideToolbarHelper, with no dependencies.
 */
public final class UiHelperFactory implements Factory<ToolbarHelper> {
  private final ActivityModule module;

  public UiHelperFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ToolbarHelper get() {
    return provideToolbarHelper();
  }

  public ToolbarHelper provideToolbarHelper() {
    // A null result throws NullPointerException with the message shown instead of reaching the
    // caller.
    return Preconditions.checkNotNull(module.provideToolbarHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ToolbarHelper> create(ActivityModule module) {
    return new UiHelperFactory(module);
  }
}
