/*
 * Dagger factory that turns a Context into a TaggStarUrlProvider through
 * RepositoryModule.provideTaggStarUrlProvider. It reads the Context provider on every get and
 * keeps no result.
 */
package com.zalmerix.di;

import android.content.Context;

import com.zalmerix.external.repository.taggstar.TaggStarUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextDataSourceFactory implements Factory<TaggStarUrlProvider> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public ContextDataSourceFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override public TaggStarUrlProvider get() {
    return provideDataSource();
  }

  public TaggStarUrlProvider provideDataSource() {
    // Throws a NullPointerException with the shown message if the module returns null, so callers
    // never receive a null TaggStarUrlProvider.
    return Preconditions.checkNotNull(module.provideTaggStarUrlProvider(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaggStarUrlProvider> create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new ContextDataSourceFactory(module, contextProvider);
  }
}
