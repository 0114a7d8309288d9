/*
 * Supplies a LocalProductDetailDataSource to the Dagger graph by reading a ProductDetailStorage
 * from its provider and passing it to RepositoryModule.provideLocalProductDetailDataSource. Every
 * get() takes this one path and nothing is cached here, so whether callers share a data source
 * depends on the module and on any scoping wrapped around this factory.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.productdetail.LocalProductDetailDataSource;
import com.zalmerix.external.repository.productdetail.ProductDetailStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalProductDetailDataSourceFactory implements Factory<LocalProductDetailDataSource> {

    private final RepositoryModule module;

    private final javax.inject.Provider<ProductDetailStorage> storageProvider;

    public LocalProductDetailDataSourceFactory(
            RepositoryModule module,
            javax.inject.Provider<ProductDetailStorage> storageProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
    }

    @Override
    public LocalProductDetailDataSource get() {
        return provideLocalProductDetailDataSource();
    }

    public LocalProductDetailDataSource provideLocalProductDetailDataSource() {
        // A null data source from the module makes checkNotNull throw a NullPointerException with
        // this message.
        return Preconditions.checkNotNull(
                module.provideLocalProductDetailDataSource(storageProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LocalProductDetailDataSource> create(
            RepositoryModule module,
            javax.inject.Provider<ProductDetailStorage> storageProvider) {
        return new LocalProductDetailDataSourceFactory(module, storageProvider);
    }
}
