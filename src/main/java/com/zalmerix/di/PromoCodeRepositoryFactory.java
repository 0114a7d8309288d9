/*
 * Dagger factory whose get asks RepositoryModule for a PromoCodeRepository. All four providers are
 * read again on every call and their values are passed in a fixed order. No built repository is
 * held by the factory.
 */
package com.zalmerix.di;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.CouponApi;
import com.zalmerix.external.repository.promocode.PromoCodeErrorMapper;
import com.zalmerix.external.repository.promocode.PromoCodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a PromoCodeRepository from the coupon API, the settings store, the promo error mapper and
 * the SchedulerProvider.
 */
public final class PromoCodeRepositoryFactory implements Factory<PromoCodeRepository> {
  private final RepositoryModule module;

  private final Provider<CouponApi> apiProvider;

  /**
   * Supplies the SettingsStore, which is passed second.
   */
  private final Provider<SettingsStore> mapperProvider;

  private final Provider<PromoCodeErrorMapper> errorMapperProvider;

  /**
   * Supplies the SchedulerProvider, which is passed last.
   */
  private final Provider<SchedulerProvider> sessionProvider;

  public PromoCodeRepositoryFactory(RepositoryModule module, Provider<CouponApi> apiProvider,
      Provider<SettingsStore> mapperProvider, Provider<PromoCodeErrorMapper> errorMapperProvider,
      Provider<SchedulerProvider> sessionProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
    this.errorMapperProvider = errorMapperProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override public PromoCodeRepository get() {
    return providePromoCodeRepository();
  }

  public PromoCodeRepository providePromoCodeRepository() {
    // The order is coupon API, settings store, error mapper, SchedulerProvider. If the module
    // returns null, checkNotNull throws a NullPointerException with the shown message.
    return Preconditions.checkNotNull(module.providePromoCodeRepository(apiProvider.get(), mapperProvider.get(), errorMapperProvider.get(), sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PromoCodeRepository> create(RepositoryModule module,
      Provider<CouponApi> apiProvider, Provider<SettingsStore> mapperProvider,
      Provider<PromoCodeErrorMapper> errorMapperProvider, Provider<SchedulerProvider> sessionProvider) {
    // Only wraps its arguments; providers are first read when get runs.
    return new PromoCodeRepositoryFactory(module, apiProvider, mapperProvider, errorMapperProvider, sessionProvider);
  }
}
