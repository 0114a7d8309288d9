/*
 * Supplies a CategoryRepository to the Dagger graph by handing a ContentApi and an ApiErrorMapper,
 * each taken from its provider, to RepositoryModule.provideCategoryRepository. get() delegates to
 * the provide method and no instance is held between calls. create() is just a static form of the
 * constructor.
 */
package com.zalmerix.di;

import com.zalmerix.external.api.ContentApi;
import com.zalmerix.external.repository.remote.ApiErrorMapper;
import com.zalmerix.external.repository.remote.CategoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProductDetailServiceFactory implements Factory<CategoryRepository> {

    private final RepositoryModule module;

    private final javax.inject.Provider<ContentApi> remoteProvider;

    private final javax.inject.Provider<ApiErrorMapper> repositoryProvider;

    public ProductDetailServiceFactory(
            RepositoryModule module,
            javax.inject.Provider<ContentApi> remoteProvider,
            javax.inject.Provider<ApiErrorMapper> repositoryProvider) {
        this.module = module;
        this.remoteProvider = remoteProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CategoryRepository get() {
        return provideProductDetailService();
    }

    public CategoryRepository provideProductDetailService() {
        // ContentApi is resolved before the ApiErrorMapper, matching the module's parameter order.
        // If the module returns null, checkNotNull throws a NullPointerException with the message
        // below.
        return Preconditions.checkNotNull(
                module.provideCategoryRepository(remoteProvider.get(), repositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CategoryRepository> create(
            RepositoryModule module,
            javax.inject.Provider<ContentApi> remoteProvider,
            javax.inject.Provider<ApiErrorMapper> repositoryProvider) {
        return new ProductDetailServiceFactory(module, remoteProvider, repositoryProvider);
    }
}
