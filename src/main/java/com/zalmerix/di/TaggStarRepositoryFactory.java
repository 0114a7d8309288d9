package com.zalmerix.di;

import com.zalmerix.data.taggstar.requests.TaggStarSessionDto;
import com.zalmerix.external.api.ProductVisitEndpoint;
import com.zalmerix.external.repository.ValueStore;
import com.zalmerix.external.repository.taggstar.TaggStarRepository;
import com.zalmerix.external.repository.taggstar.TaggStarUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a TaggStarRepository from the TaggStar URL provider, the product visit endpoint, the
 * session DTO value store and the SchedulerProvider.
 */
public final class TaggStarRepositoryFactory implements Factory<TaggStarRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the TaggStarUrlProvider, which is the first argument to the module.
   */
  private final Provider<TaggStarUrlProvider> dataSourceProvider;

  private final Provider<ProductVisitEndpoint> apiProvider;

  private final Provider<ValueStore<TaggStarSessionDto>> sessionCacheProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  public TaggStarRepositoryFactory(RepositoryModule module,
      Provider<TaggStarUrlProvider> dataSourceProvider, Provider<ProductVisitEndpoint> apiProvider,
      Provider<ValueStore<TaggStarSessionDto>> sessionCacheProvider,
      Provider<SchedulerProvider> sessionProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
    this.apiProvider = apiProvider;
    this.sessionCacheProvider = sessionCacheProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override public TaggStarRepository get() {
    return provideTaggStarRepository();
  }

  public TaggStarRepository provideTaggStarRepository() {
    // The order of URL provider, endpoint, session cache and SchedulerProvider must match
    // provideTaggStarRepository. All four providers are read on each call, so nothing is reused
    // here. A null result throws.
    return Preconditions.checkNotNull(module.provideTaggStarRepository(dataSourceProvider.get(), apiProvider.get(), sessionCacheProvider.get(), sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaggStarRepository> create(RepositoryModule module,
      Provider<TaggStarUrlProvider> dataSourceProvider, Provider<ProductVisitEndpoint> apiProvider,
      Provider<ValueStore<TaggStarSessionDto>> sessionCacheProvider,
      Provider<SchedulerProvider> sessionProvider) {
    return new TaggStarRepositoryFactory(module, dataSourceProvider, apiProvider, sessionCacheProvider, sessionProvider);
  }
}
