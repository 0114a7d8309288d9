package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.app.util.LinkClassifier;

public final class ProvidePreferencesFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<Context> contextProvider;

  public ProvidePreferencesFactory(AppModule2 module, javax.a.a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return providePreferences();
  }

  public LinkClassifier providePreferences() {
    // The result is a LinkClassifier from provideOnboardingStore, whatever the method names say.
    // It is built with a Context read fresh on every call.
    return a.a.g.a(module.provideOnboardingStore(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<LinkClassifier> create(AppModule2 module, javax.a.a_2<Context> contextProvider) {
    return new ProvidePreferencesFactory(module, contextProvider);
  }
}
