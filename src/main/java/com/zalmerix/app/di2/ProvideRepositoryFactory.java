/*
 * Supplies IdlingResourceHolder to the Dagger graph from AppModule2.provideIdlingTracker, which
 * takes no arguments. get() runs it each time with nothing cached here.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.util.IdlingResourceHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideRepositoryFactory implements Factory<IdlingResourceHolder> {
  private final AppModule2 module;

  public ProvideRepositoryFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public IdlingResourceHolder get() {
    return provideIdlingResourceHolder();
  }

  public IdlingResourceHolder provideIdlingResourceHolder() {
    // The module method is named provideIdlingTracker; a null from it throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.provideIdlingTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IdlingResourceHolder> create(AppModule2 module) {
    return new ProvideRepositoryFactory(module);
  }
}
