/*
 * Dagger factory that creates a ContentApi proxy through AppModule.provideContentApi from the
 * Retrofit its provider returns. The provider is read, and a new proxy built, on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ContentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideContentApiFactory implements Factory<ContentApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideContentApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ContentApi get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideContentApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContentApi> create(AppModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideContentApiFactory(module, retrofitProvider);
  }
}
