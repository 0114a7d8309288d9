/*
 * Dagger factory for the SavedItemsRepository, which RepositoryModule builds from seven
 * dependencies: analytics, the saved-items endpoint, a value store of saved-items preferences, the
 * user API, a SchedulerProvider, the authentication token repository and an ErrorMapper. Each get
 * reads all seven providers afresh and passes them in the constructor's field order, so the
 * factory holds no repository of its own.
 */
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

public final class SavedItemsRepositoryFactory implements Factory<SavedItemsRepository> {
  private final RepositoryModule module;

  private final Provider<AnalyticsManager> analyticsProvider;

  private final Provider<SavedItemsEndpoint> apiProvider;

  /**
   * Supplies the ValueStore of SavedItemsPreferencesDto, which is passed third.
   */
  private final Provider<ValueStore<SavedItemsPreferencesDto>> preferencesRepositoryProvider;

  private final Provider<UserApi> userApiProvider;

  /**
   * Supplies the SchedulerProvider, which is passed fifth.
   */
  private final Provider<SchedulerProvider> sessionProvider;

  /**
   * Supplies the AuthenticationTokenRepository, which is passed sixth.
   */
  private final Provider<AuthenticationTokenRepository> authRepositoryProvider;

  private final Provider<ErrorMapper> errorMapperProvider;

  public SavedItemsRepositoryFactory(RepositoryModule module,
      Provider<AnalyticsManager> analyticsProvider, Provider<SavedItemsEndpoint> apiProvider,
      Provider<ValueStore<SavedItemsPreferencesDto>> preferencesRepositoryProvider,
      Provider<UserApi> userApiProvider, Provider<SchedulerProvider> sessionProvider,
      Provider<AuthenticationTokenRepository> authRepositoryProvider,
      Provider<ErrorMapper> errorMapperProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.apiProvider = apiProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.userApiProvider = userApiProvider;
    this.sessionProvider = sessionProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.errorMapperProvider = errorMapperProvider;
  }

  @Override public SavedItemsRepository get() {
    return provideSavedItemsRepository();
  }

  public SavedItemsRepository provideSavedItemsRepository() {
    // The order is analytics, endpoint, preferences store, user API, SchedulerProvider, token
    // repository, error mapper, which matches provideSavedItemsRepository. If the module returns
    // null, checkNotNull throws a NullPointerException with the shown message.
    return Preconditions.checkNotNull(module.provideSavedItemsRepository(analyticsProvider.get(), apiProvider.get(), preferencesRepositoryProvider.get(), userApiProvider.get(), sessionProvider.get(), authRepositoryProvider.get(), errorMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SavedItemsRepository> create(RepositoryModule module,
      Provider<AnalyticsManager> analyticsProvider, Provider<SavedItemsEndpoint> apiProvider,
      Provider<ValueStore<SavedItemsPreferencesDto>> preferencesRepositoryProvider,
      Provider<UserApi> userApiProvider, Provider<SchedulerProvider> sessionProvider,
      Provider<AuthenticationTokenRepository> authRepositoryProvider, Provider<ErrorMapper> errorMapperProvider) {
    // Only wraps the module and the seven providers; none of them is read until get is called.
    return new SavedItemsRepositoryFactory(module, analyticsProvider, apiProvider, preferencesRepositoryProvider, userApiProvider, sessionProvider, authRepositoryProvider, errorMapperProvider);
  }
}
