/*
 * Supplies an ExploreRepository to the Dagger graph from three inputs: a ContentApi, an
 * ApiErrorMapper and a ProductListApi. Each request pulls all three from their providers and
 * passes them to RepositoryModule.provideCategoryProductRepository, which builds the result. get()
 * and provideSavedItemsRepository() share this one path and keep no instance.
 */
package com.zalmerix.di;

import com.zalmerix.external.api.ContentApi;
import com.zalmerix.external.api.ProductListApi;
import com.zalmerix.external.repository.remote.ApiErrorMapper;
import com.zalmerix.external.repository.explore.ExploreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SavedItemsRepositoryFactory2 implements Factory<ExploreRepository> {

    private final RepositoryModule module;

    private final javax.inject.Provider<ContentApi> remoteProvider;

    private final javax.inject.Provider<ApiErrorMapper> repositoryProvider;

    private final javax.inject.Provider<ProductListApi> itemsProvider;

    /**
     * References are stored unchecked, and the providers are only queried when get() runs.
     */
    public SavedItemsRepositoryFactory2(
            RepositoryModule module,
            javax.inject.Provider<ContentApi> remoteProvider,
            javax.inject.Provider<ApiErrorMapper> repositoryProvider,
            javax.inject.Provider<ProductListApi> itemsProvider) {
        this.module = module;
        this.remoteProvider = remoteProvider;
        this.repositoryProvider = repositoryProvider;
        this.itemsProvider = itemsProvider;
    }

    @Override
    public ExploreRepository get() {
        return provideSavedItemsRepository();
    }

    public ExploreRepository provideSavedItemsRepository() {
        // Arguments are evaluated left to right: ContentApi, then the error mapper, then
        // ProductListApi. A null repository from the module makes checkNotNull throw a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideCategoryProductRepository(remoteProvider.get(), repositoryProvider.get(), itemsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ExploreRepository> create(
            RepositoryModule module,
            javax.inject.Provider<ContentApi> remoteProvider,
            javax.inject.Provider<ApiErrorMapper> repositoryProvider,
            javax.inject.Provider<ProductListApi> itemsProvider) {
        return new SavedItemsRepositoryFactory2(module, remoteProvider, repositoryProvider, itemsProvider);
    }
}
