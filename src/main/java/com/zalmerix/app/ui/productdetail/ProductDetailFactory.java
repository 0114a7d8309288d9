/*
 * A Dagger factory that builds a StoreStockPresenter by calling provideStoreStockPresenter on the
 * ProductDetailModule. It passes in the LocationService and StoreStockApi taken from its two
 * providers. get and provideProductDetail produce the same result.
 */
package com.zalmerix.app.ui.productdetail;

import dagger.internal.Preconditions;

import com.zalmerix.app.location.LocationService;
import com.zalmerix.external.api.StoreStockApi;

public final class ProductDetailFactory implements dagger.internal.Factory {
    private final ProductDetailComponent.ProductDetailModule module;
    private final javax.inject.Provider<LocationService> productProvider;
    private final javax.inject.Provider<StoreStockApi> repositoryProvider;

    @Override
    public Object get() {
        return provideProductDetail();
    }

    public ProductDetailFactory(ProductDetailComponent.ProductDetailModule productDetailmodule, javax.inject.Provider<LocationService> provider, javax.inject.Provider<StoreStockApi> provider2) {
        this.module = productDetailmodule;
        this.productProvider = provider;
        this.repositoryProvider = provider2;
    }

    public StoreStockPresenter provideProductDetail() {
        // Both providers are read and the module is called again on every call. If the module
        // returns null, checkNotNull throws NullPointerException with the quoted message.
        return Preconditions.checkNotNull(this.module.provideStoreStockPresenter(this.productProvider.get(), this.repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The static create only wraps the constructor, but it exposes a typed Factory of
     * StoreStockPresenter even though the class implements the raw Factory.
     */
    public static dagger.internal.Factory<StoreStockPresenter> create(ProductDetailComponent.ProductDetailModule productDetailmodule, javax.inject.Provider<LocationService> provider, javax.inject.Provider<StoreStockApi> provider2) {
        return new ProductDetailFactory(productDetailmodule, provider, provider2);
    }
}
