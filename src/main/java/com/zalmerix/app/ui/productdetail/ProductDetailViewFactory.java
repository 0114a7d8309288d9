package com.zalmerix.app.ui.productdetail;

import a.a.g;

import com.zalmerix.app.ui.productdetail.views.StoreLocatorWebClient;

/**
 * Builds a StoreLocatorWebClient from a StoreStockPresenter through the module's
 * createLocationPresenter.
 */
public final class ProductDetailViewFactory implements a.a.c_2 {
    private final ProductDetailComponent.ProductDetailModule module;
    private final javax.a.a_2<StoreStockPresenter> productDetailProvider;

    @Override
    public Object get() {
        return provideProductDetailView();
    }

    public ProductDetailViewFactory(ProductDetailComponent.ProductDetailModule productDetailmodule, javax.a.a_2<StoreStockPresenter> provider) {
        this.module = productDetailmodule;
        this.productDetailProvider = provider;
    }

    public StoreLocatorWebClient provideProductDetailView() {
        // Each call fetches the presenter from its provider and calls the module again. The
        // message forbids a null result.
        return g.a(this.module.createLocationPresenter(this.productDetailProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.c_2<StoreLocatorWebClient> create(ProductDetailComponent.ProductDetailModule productDetailmodule, javax.a.a_2<StoreStockPresenter> provider) {
        return new ProductDetailViewFactory(productDetailmodule, provider);
    }
}
