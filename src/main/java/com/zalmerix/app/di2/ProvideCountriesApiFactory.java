/*
 * Dagger factory that turns the Retrofit from its provider into a CountriesApi proxy through
 * AppModule.provideCountriesApi. It repeats that work on every get() and caches nothing.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.CountriesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideCountriesApiFactory implements Factory<CountriesApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideCountriesApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CountriesApi get() {
    // A null module result throws NullPointerException carrying the message below, so no null
    // reaches the injection site.
    return Preconditions.checkNotNull(module.provideCountriesApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CountriesApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideCountriesApiFactory(module, retrofitProvider);
  }
}
