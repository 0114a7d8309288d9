package com.zalmerix.app.util;

import android.content.Context;

public final class ContextUtilsFactory implements a.a.c_2<WebUrlBuilder> {
  private final javax.a.a_2<Context> contextProvider;

  public ContextUtilsFactory(javax.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebUrlBuilder get() {
    return createInstance();
  }

  /**
   * Builds a new WebUrlBuilder on every call, passing whatever contextProvider.get() returns at
   * that moment.
   */
  public WebUrlBuilder createInstance() {
    return new WebUrlBuilder(contextProvider.get());
  }

  public static a.a.c_2<WebUrlBuilder> create(javax.a.a_2<Context> contextProvider) {
    return new ContextUtilsFactory(contextProvider);
  }
}
