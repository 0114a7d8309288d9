package com.zalmerix.app.di2;

import com.zalmerix.external.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideExternalServiceFactory implements Factory<EventBus> {
  private final AppModule2 module;

  public ProvideExternalServiceFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus();
  }

  /**
   * Each call reaches provideEventBus again and returns its EventBus uncached; the message
   * states that null is not allowed.
   */
  public EventBus provideEventBus() {
    return Preconditions.checkNotNull(module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(AppModule2 module) {
    return new ProvideExternalServiceFactory(module);
  }
}
