/*
 * Dagger factory for a PromoCodeErrorMapper. Each get reads the NetworkStateMonitor provider and
 * passes the value to RepositoryModule.providePromoCodeErrorMapper, keeping nothing between calls.
 */
package com.zalmerix.di;

import com.zalmerix.external.common.NetworkStateMonitor;
import com.zalmerix.external.repository.promocode.PromoCodeErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PromoCodeErrorMapperFactory implements Factory<PromoCodeErrorMapper> {
  private final RepositoryModule module;

  private final Provider<NetworkStateMonitor> resourceProvider;

  public PromoCodeErrorMapperFactory(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    this.module = module;
    this.resourceProvider = resourceProvider;
  }

  @Override public PromoCodeErrorMapper get() {
    return providePromoCodeErrorMapper();
  }

  public PromoCodeErrorMapper providePromoCodeErrorMapper() {
    // The NetworkStateMonitor comes from resourceProvider, and a null from the module is turned
    // into a NullPointerException with the shown message.
    return Preconditions.checkNotNull(module.providePromoCodeErrorMapper(resourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PromoCodeErrorMapper> create(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    return new PromoCodeErrorMapperFactory(module, resourceProvider);
  }
}
