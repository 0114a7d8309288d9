/*
 * Dagger factory for BagService that feeds the module's provideBagService a NativeBagRepository
 * and an AuthenticationService. Both are resolved from their providers on every get. If the
 * AuthenticationService provider is an AppServiceProvider, each get also builds that service again
 * from its seven dependencies.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.BagService;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecondaryServiceProvider implements Factory<BagService> {
  private final AppModule2 module;

  private final Provider<NativeBagRepository> nativeBagRepository;

  private final Provider<AuthenticationService> appService;

  public SecondaryServiceProvider(
      AppModule2 module,
      Provider<NativeBagRepository> nativeBagRepository,
      Provider<AuthenticationService> appService) {
    this.module = module;
    this.nativeBagRepository = nativeBagRepository;
    this.appService = appService;
  }

  @Override
  public BagService get() {
    return provideSecondaryService();
  }

  public BagService provideSecondaryService() {
    // Bag repository first, then authentication service, matching provideBagService; a null result
    // becomes NullPointerException with a fixed message.
    return Preconditions.checkNotNull(
        module.provideBagService(nativeBagRepository.get(), appService.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BagService> create(
      AppModule2 module,
      Provider<NativeBagRepository> nativeBagRepository,
      Provider<AuthenticationService> appService) {
    return new SecondaryServiceProvider(module, nativeBagRepository, appService);
  }
}
