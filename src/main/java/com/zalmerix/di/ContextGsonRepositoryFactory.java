/*
 * Dagger factory for ProductListStorage. Each get reads a Context and a Gson from their providers
 * and hands them, in that order, to RepositoryModule.provideProductListStorage. The factory holds
 * no built instance between calls.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.external.repository.productlist.ProductListStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextGsonRepositoryFactory implements Factory<ProductListStorage> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public ContextGsonRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override public ProductListStorage get() {
    return provideRepository();
  }

  public ProductListStorage provideRepository() {
    // A null from the module becomes a NullPointerException with the given message instead of
    // being returned.
    return Preconditions.checkNotNull(module.provideProductListStorage(contextProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductListStorage> create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // Creating the factory reads neither provider; both are read only inside get.
    return new ContextGsonRepositoryFactory(module, contextProvider, gsonProvider);
  }
}
