package com.zalmerix.app.di2;

import android.content.Context;

public final class ProvideStringFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<Context> contextProvider;

  public ProvideStringFactory(AppModule2 module, javax.a.a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideString();
  }

  /**
   * The String is whatever provideAppIdentifier derives from the Context, which is read fresh on
   * every call rather than in the constructor.
   */
  public String provideString() {
    return a.a.g.a(module.provideAppIdentifier(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<String> create(AppModule2 module, javax.a.a_2<Context> contextProvider) {
    return new ProvideStringFactory(module, contextProvider);
  }
}
