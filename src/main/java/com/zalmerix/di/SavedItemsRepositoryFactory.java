package com.zalmerix.di;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.data.saveditems.SavedItemsPreferencesDto;
import com.zalmerix.external.api.SavedItemsEndpoint;
import com.zalmerix.external.api.UserApi;
import com.zalmerix.external.repository.ValueStore;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.saveditems.ErrorMapper;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SavedItemsRepository from seven dependencies, and keeps no instance itself.
 */
public final class SavedItemsRepositoryFactory implements Factory<SavedItemsRepository> {
  private final RepositoryModule module;

  private final Provider<AnalyticsManager> analyticsProvider;

  private final Provider<SavedItemsEndpoint> apiProvider;

  private final Provider<ValueStore<SavedItemsPreferencesDto>> preferencesRepositoryProvider;

  /**
   * cacheProvider supplies the UserApi, and storageProvider below supplies the saved-items
   * ErrorMapper.
   */
  private final Provider<UserApi> cacheProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  private final Provider<AuthenticationTokenRepository> authRepositoryProvider;

  private final Provider<ErrorMapper> storageProvider;

  public SavedItemsRepositoryFactory(RepositoryModule module,
      Provider<AnalyticsManager> analyticsProvider, Provider<SavedItemsEndpoint> apiProvider,
      Provider<ValueStore<SavedItemsPreferencesDto>> preferencesRepositoryProvider,
      Provider<UserApi> cacheProvider, Provider<SchedulerProvider> sessionProvider,
      Provider<AuthenticationTokenRepository> authRepositoryProvider,
      Provider<ErrorMapper> storageProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.apiProvider = apiProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.cacheProvider = cacheProvider;
    this.sessionProvider = sessionProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.storageProvider = storageProvider;
  }

  @Override public SavedItemsRepository get() {
    return provideSavedItemsRepository();
  }

  public SavedItemsRepository provideSavedItemsRepository() {
    // The order of analytics, endpoint, preferences store, user API, session, token repository and
    // error mapper must match provideSavedItemsRepository. Every provider is read on each call, so
    // any unscoped dependency is built again. A null result throws.
    return Preconditions.checkNotNull(module.provideSavedItemsRepository(analyticsProvider.get(), apiProvider.get(), preferencesRepositoryProvider.get(), cacheProvider.get(), sessionProvider.get(), authRepositoryProvider.get(), storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SavedItemsRepository> create(RepositoryModule module,
      Provider<AnalyticsManager> analyticsProvider, Provider<SavedItemsEndpoint> apiProvider,
      Provider<ValueStore<SavedItemsPreferencesDto>> preferencesRepositoryProvider,
      Provider<UserApi> cacheProvider, Provider<SchedulerProvider> sessionProvider,
      Provider<AuthenticationTokenRepository> authRepositoryProvider, Provider<ErrorMapper> storageProvider) {
    return new SavedItemsRepositoryFactory(module, analyticsProvider, apiProvider, preferencesRepositoryProvider, cacheProvider, sessionProvider, authRepositoryProvider, storageProvider);
  }
}
