/*
 * Dagger factory for AuthenticationService that forwards seven providers to the module's
 * provideSessionService. Every get resolves all seven providers afresh and calls the module again,
 * so this class caches no instance. If the module returns null, Preconditions.checkNotNull throws
 * a NullPointerException with a fixed message.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.authentication.login.AuthenticationRepository;
import com.zalmerix.external.repository.authentication.register.RegisterRepository;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppServiceProvider implements Factory<AuthenticationService> {
  private final AppModule2 module;

  /**
   * The dependencies are kept as unresolved providers, so each get pulls the instances those
   * providers supply at that moment.
   */
  private final Provider<RegisterRepository> registerRepository;

  private final Provider<NativeBagRepository> nativeBagRepository;

  private final Provider<SavedItemsRepository> savedItemsRepository;

  private final Provider<SettingsStore> settingsStore;

  private final Provider<AuthenticationRepository> loginRepository;

  private final Provider<AuthenticationTokenRepository> tokenRepository;

  private final Provider<SchedulerProvider> schedulerProvider;

  public AppServiceProvider(
      AppModule2 module,
      Provider<RegisterRepository> registerRepository,
      Provider<NativeBagRepository> nativeBagRepository,
      Provider<SavedItemsRepository> savedItemsRepository,
      Provider<SettingsStore> settingsStore,
      Provider<AuthenticationRepository> loginRepository,
      Provider<AuthenticationTokenRepository> tokenRepository,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.registerRepository = registerRepository;
    this.nativeBagRepository = nativeBagRepository;
    this.savedItemsRepository = savedItemsRepository;
    this.settingsStore = settingsStore;
    this.loginRepository = loginRepository;
    this.tokenRepository = tokenRepository;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public AuthenticationService get() {
    return provideAppService();
  }

  public AuthenticationService provideAppService() {
    // Arguments go in the order provideSessionService declares: register, bag, saved items,
    // settings, login, token, scheduler.
    return Preconditions.checkNotNull(
        module.provideSessionService(
            registerRepository.get(), nativeBagRepository.get(), savedItemsRepository.get(), settingsStore.get(), loginRepository.get(), tokenRepository.get(), schedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only forwards to the constructor; no provider is read until get.
   */
  public static Factory<AuthenticationService> create(
      AppModule2 module,
      Provider<RegisterRepository> registerRepository,
      Provider<NativeBagRepository> nativeBagRepository,
      Provider<SavedItemsRepository> savedItemsRepository,
      Provider<SettingsStore> settingsStore,
      Provider<AuthenticationRepository> loginRepository,
      Provider<AuthenticationTokenRepository> tokenRepository,
      Provider<SchedulerProvider> schedulerProvider) {
    return new AppServiceProvider(
            module,
            registerRepository,
            nativeBagRepository,
            savedItemsRepository,
            settingsStore,
            loginRepository,
            tokenRepository,
            schedulerProvider);
  }
}
