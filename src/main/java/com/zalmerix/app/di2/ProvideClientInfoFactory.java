/*
 * Dagger factory that builds UserAgentInfo by passing the Context from its provider to
 * AppModule.provideClientInfo on every get(). Each call therefore reads the package name and the
 * device build values again.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.external.api.UserAgentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideClientInfoFactory implements Factory<UserAgentInfo> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ProvideClientInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserAgentInfo get() {
    // A null result is turned into a NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(module.provideClientInfo(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserAgentInfo> create(AppModule module,
      Provider<Context> contextProvider) {
    return new ProvideClientInfoFactory(module, contextProvider);
  }
}
