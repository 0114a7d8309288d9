package com.zalmerix.app.di2;

import com.zalmerix.external.common.LocaleProvider;

public final class ProvideExternalEventFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideExternalEventFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideExternalEvent();
  }

  public LocaleProvider provideExternalEvent() {
    // Returns a LocaleProvider from the module's provideExternalStorage; each call runs it again,
    // and the message rules out null.
    return a.a.g.a(module.provideExternalStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<LocaleProvider> create(AppModule2 module) {
    return new ProvideExternalEventFactory(module);
  }
}
