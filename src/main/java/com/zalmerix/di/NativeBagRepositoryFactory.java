/*
 * Dagger factory that builds a NativeBagRepository by calling RepositoryModule's provider method
 * with five dependencies taken from injected providers. The constructor only stores the module and
 * the providers, and nothing is resolved until get() runs. create() is a static shortcut to the
 * constructor.
 */
package com.zalmerix.di;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.BagApi;
import com.zalmerix.external.repository.nativeBag.NativeBagErrorMapper;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NativeBagRepositoryFactory implements Factory<NativeBagRepository> {
  private final RepositoryModule module;

  private final Provider<BagApi> sourceProvider;

  private final Provider<SavedItemsRepository> savedItemsSourceProvider;

  /**
   * Supplies the SettingsStore that is passed third to the module method.
   */
  private final Provider<SettingsStore> domainServiceProvider;

  private final Provider<NativeBagErrorMapper> errorMapperProvider;

  /**
   * Supplies the SchedulerProvider that is passed last to the module method.
   */
  private final Provider<SchedulerProvider> sessionProvider;

  public NativeBagRepositoryFactory(RepositoryModule module, Provider<BagApi> sourceProvider,
      Provider<SavedItemsRepository> savedItemsSourceProvider,
      Provider<SettingsStore> domainServiceProvider,
      Provider<NativeBagErrorMapper> errorMapperProvider,
      Provider<SchedulerProvider> sessionProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.savedItemsSourceProvider = savedItemsSourceProvider;
    this.domainServiceProvider = domainServiceProvider;
    this.errorMapperProvider = errorMapperProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public NativeBagRepository get() {
    // Each call resolves every provider again in argument order and calls the module again, so
    // this factory caches nothing. If the module returns null, checkNotNull throws
    // NullPointerException with the given message instead of handing null to the graph.
    return Preconditions.checkNotNull(module.provideNativeBagRepository(sourceProvider.get(), savedItemsSourceProvider.get(), domainServiceProvider.get(), errorMapperProvider.get(), sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NativeBagRepository> create(RepositoryModule module,
      Provider<BagApi> sourceProvider, Provider<SavedItemsRepository> savedItemsSourceProvider,
      Provider<SettingsStore> domainServiceProvider,
      Provider<NativeBagErrorMapper> errorMapperProvider,
      Provider<SchedulerProvider> sessionProvider) {
    return new NativeBagRepositoryFactory(module, sourceProvider, savedItemsSourceProvider, domainServiceProvider, errorMapperProvider, sessionProvider);
  }
}
