/*
 * A Dagger factory that gets a StoreStockPresenter from its provider and hands it to the module's
 * createLocationPresenter, which returns a StoreLocatorWebClient.
 */
package com.zalmerix.app.ui.productdetail;

import dagger.internal.Preconditions;

import com.zalmerix.app.ui.productdetail.views.StoreLocatorWebClient;

public final class ProductDetailViewFactory implements dagger.internal.Factory {
    private final ProductDetailComponent.ProductDetailModule module;
    private final javax.inject.Provider<StoreStockPresenter> productDetailProvider;

    @Override
    public Object get() {
        return provideProductDetailView();
    }

    public ProductDetailViewFactory(ProductDetailComponent.ProductDetailModule productDetailmodule, javax.inject.Provider<StoreStockPresenter> provider) {
        this.module = productDetailmodule;
        this.productDetailProvider = provider;
    }

    public StoreLocatorWebClient provideProductDetailView() {
        // The provider and the module are consulted anew on every call. A null from the module
        // becomes a NullPointerException with the quoted message.
        return Preconditions.checkNotNull(this.module.createLocationPresenter(this.productDetailProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<StoreLocatorWebClient> create(ProductDetailComponent.ProductDetailModule productDetailmodule, javax.inject.Provider<StoreStockPresenter> provider) {
        return new ProductDetailViewFactory(productDetailmodule, provider);
    }
}
