/*
 * Dagger factory for a RegisterErrorMapper. Each get reads the NetworkStateMonitor provider and
 * hands the value to RepositoryModule.provideRegisterErrorMapper, caching nothing.
 */
package com.zalmerix.di;

import com.zalmerix.external.common.NetworkStateMonitor;
import com.zalmerix.external.repository.authentication.register.RegisterErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegisterErrorMapperFactory implements Factory<RegisterErrorMapper> {
  private final RepositoryModule module;

  private final Provider<NetworkStateMonitor> resourceProvider;

  public RegisterErrorMapperFactory(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    this.module = module;
    this.resourceProvider = resourceProvider;
  }

  @Override public RegisterErrorMapper get() {
    return provideRegisterErrorMapper();
  }

  public RegisterErrorMapper provideRegisterErrorMapper() {
    // A null from the module throws a NullPointerException carrying the shown message instead of
    // being returned.
    return Preconditions.checkNotNull(module.provideRegisterErrorMapper(resourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegisterErrorMapper> create(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    return new RegisterErrorMapperFactory(module, resourceProvider);
  }
}
