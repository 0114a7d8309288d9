/*
 * Supplies ProductListPresenter2 from ProductListStateModule, either through get and provideState,
 * which reject a null result, or through the static create, which calls the module directly
 * without that check.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import dagger.internal.Preconditions;

public final class ProductListStateFactory implements dagger.internal.Factory
{
    private ProductListComponent.ProductListStateModule module;

    public ProductListStateFactory(ProductListComponent.ProductListStateModule module)
    {
        this.module = module;
    }

    @Override
    public Object get()
    {
        return provideState();
    }

    public ProductListPresenter2 provideState()
    {
        return Preconditions.checkNotNull(module.createState(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProductListPresenter2 create(ProductListComponent.ProductListStateModule module)
    {
        return module.createState();
    }

}
