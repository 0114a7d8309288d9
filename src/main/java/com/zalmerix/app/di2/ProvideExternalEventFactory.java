package com.zalmerix.app.di2;

import com.zalmerix.external.common.LocaleProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideExternalEventFactory implements Factory<LocaleProvider> {
  private final AppModule2 module;

  public ProvideExternalEventFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public LocaleProvider get() {
    return provideLocaleProvider();
  }

  public LocaleProvider provideLocaleProvider() {
    // Returns a LocaleProvider from the module's provideLocaleProvider; each call runs it again,
    // and the message rules out null.
    return Preconditions.checkNotNull(module.provideLocaleProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocaleProvider> create(AppModule2 module) {
    return new ProvideExternalEventFactory(module);
  }
}
