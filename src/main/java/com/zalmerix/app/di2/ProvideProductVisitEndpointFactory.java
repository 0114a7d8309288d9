/*
 * Dagger factory that creates a ProductVisitEndpoint proxy by passing the Retrofit from its
 * provider to AppModule.provideProductVisitEndpoint. The provider is read, and a new proxy built,
 * on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ProductVisitEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideProductVisitEndpointFactory implements Factory<ProductVisitEndpoint> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideProductVisitEndpointFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProductVisitEndpoint get() {
    // If the module returns null, this throws NullPointerException with the message below rather
    // than returning null.
    return Preconditions.checkNotNull(module.provideProductVisitEndpoint(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductVisitEndpoint> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideProductVisitEndpointFactory(module, retrofitProvider);
  }
}
