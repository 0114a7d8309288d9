package com.zalmerix.app.di2;

import com.zalmerix.external.EventBus;

public final class ProvideExternalServiceFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideExternalServiceFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideExternalService();
  }

  /**
   * Each call reaches provideExternalService again and returns its EventBus uncached; the message
   * states that null is not allowed.
   */
  public EventBus provideExternalService() {
    return a.a.g.a(module.provideExternalService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<EventBus> create(AppModule2 module) {
    return new ProvideExternalServiceFactory(module);
  }
}
