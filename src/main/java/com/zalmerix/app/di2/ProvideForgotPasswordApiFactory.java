/*
 * Dagger factory that turns the Retrofit from its provider into a ForgotPasswordApi proxy through
 * AppModule.provideForgotPasswordApi. It reads the provider and creates a new proxy each time
 * get() runs.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ForgotPasswordApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideForgotPasswordApiFactory implements Factory<ForgotPasswordApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideForgotPasswordApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ForgotPasswordApi get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null on.
    return Preconditions.checkNotNull(module.provideForgotPasswordApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForgotPasswordApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideForgotPasswordApiFactory(module, retrofitProvider);
  }
}
