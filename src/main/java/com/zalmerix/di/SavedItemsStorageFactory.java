/*
 * Dagger factory that builds the saved-items ErrorMapper. Each get reads the NetworkStateMonitor
 * provider and passes it to RepositoryModule.provideSavedItemsErrorMapper, caching nothing.
 */
package com.zalmerix.di;

import com.zalmerix.external.common.NetworkStateMonitor;
import com.zalmerix.external.repository.saveditems.ErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SavedItemsStorageFactory implements Factory<ErrorMapper> {
  private final RepositoryModule module;

  private final Provider<NetworkStateMonitor> resourceProvider;

  public SavedItemsStorageFactory(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    this.module = module;
    this.resourceProvider = resourceProvider;
  }

  @Override public ErrorMapper get() {
    return provideSavedItemsStorage();
  }

  public ErrorMapper provideSavedItemsStorage() {
    // A null from the module throws a NullPointerException with the shown message instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideSavedItemsErrorMapper(resourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorMapper> create(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    return new SavedItemsStorageFactory(module, resourceProvider);
  }
}
