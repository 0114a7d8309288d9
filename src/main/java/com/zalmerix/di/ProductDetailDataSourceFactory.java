/*
 * Supplies a ProductListCache to the Dagger graph by passing a ProductListStorage from its
 * provider into RepositoryModule.provideLocalProductListDataSource. The single path through get()
 * keeps no instance, so each request reaches the module again with whatever storage the provider
 * currently returns.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.productlist.ProductListCache;
import com.zalmerix.external.repository.productlist.ProductListStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductDetailDataSourceFactory implements Factory<ProductListCache> {

    private final RepositoryModule module;

    private final Provider<ProductListStorage> dataSourceProvider;

    public ProductDetailDataSourceFactory(
            RepositoryModule module,
            Provider<ProductListStorage> dataSourceProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public ProductListCache get() {
        return provideProductDetailDataSource();
    }

    public ProductListCache provideProductDetailDataSource() {
        // A null cache from the module makes checkNotNull throw a NullPointerException with the
        // message below, so callers never receive null from this factory.
        return Preconditions.checkNotNull(
                module.provideLocalProductListDataSource(dataSourceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ProductListCache> create(
            RepositoryModule module,
            Provider<ProductListStorage> dataSourceProvider) {
        return new ProductDetailDataSourceFactory(module, dataSourceProvider);
    }
}
