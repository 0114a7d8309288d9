package com.zalmerix.app.di2;

import com.zalmerix.app.util.IdlingResourceHolder;

public final class ProvideRepositoryFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideRepositoryFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideRepository();
  }

  /**
   * Gives an IdlingResourceHolder from provideIdlingTracker, rerun on each call; the module must
   * not return null here.
   */
  public IdlingResourceHolder provideRepository() {
    return a.a.g.a(module.provideIdlingTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<IdlingResourceHolder> create(AppModule2 module) {
    return new ProvideRepositoryFactory(module);
  }
}
