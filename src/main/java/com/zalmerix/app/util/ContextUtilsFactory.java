/*
 * Dagger factory that builds a new WebUrlBuilder on every get() call from whatever Context the
 * injected provider returns at that moment; no instance is cached.
 */
package com.zalmerix.app.util;

import android.content.Context;

public final class ContextUtilsFactory implements dagger.internal.Factory<WebUrlBuilder> {
  private final javax.inject.Provider<Context> contextProvider;

  public ContextUtilsFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebUrlBuilder get() {
    return createInstance();
  }

  public WebUrlBuilder createInstance() {
    return new WebUrlBuilder(contextProvider.get());
  }

  public static dagger.internal.Factory<WebUrlBuilder> create(javax.inject.Provider<Context> contextProvider) {
    return new ContextUtilsFactory(contextProvider);
  }
}
