/*
 * Dagger factory for a KeystoreCipher. It takes no providers, and each get calls
 * RepositoryModule.provideStorageCryptographyManager with no arguments.
 */
package com.zalmerix.di;

import com.zalmerix.external.common.KeystoreCipher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<KeystoreCipher> {
  private final RepositoryModule module;

  public ServiceFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override public KeystoreCipher get() {
    return provideService();
  }

  public KeystoreCipher provideService() {
    // A null from the module throws a NullPointerException with the shown message.
    return Preconditions.checkNotNull(module.provideStorageCryptographyManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeystoreCipher> create(RepositoryModule module) {
    return new ServiceFactory(module);
  }
}
