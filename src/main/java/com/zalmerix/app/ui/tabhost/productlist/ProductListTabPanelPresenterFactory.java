/*
 * Supplies ProductListPresenter to Dagger by passing a repository, an analytics manager and a
 * scheduler provider to ProductListProvider.createPresenter, reading each from its provider on
 * every request. The module contributes its own name and query, so every presenter from one
 * factory shares them.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.external.repository.productlist.ProductListRepository;

public final class ProductListTabPanelPresenterFactory implements dagger.internal.Factory
{
    private final ProductListItemInjector.ProductListProvider module;
    private final javax.inject.Provider<ProductListRepository> repositoryProvider;
    private final javax.inject.Provider<AnalyticsManager> coreProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProvider;

    @Override
    public Object get()
    {
        return providePresenter();
    }

    public ProductListTabPanelPresenterFactory(ProductListItemInjector.ProductListProvider module, javax.inject.Provider<ProductListRepository> repositoryProvider, javax.inject.Provider<AnalyticsManager> coreProvider, javax.inject.Provider<SchedulerProvider> schedulerProvider)
    {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.coreProvider = coreProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * A null result makes checkNotNull throw NullPointerException with the message shown; a
     * non-null one is returned as built, with a new read of each provider per call.
     */
    public ProductListPresenter providePresenter()
    {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(repositoryProvider.get(), coreProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the module and providers without reading them, so resolution waits until get.
     */
    public static dagger.internal.Factory<ProductListPresenter> create(ProductListItemInjector.ProductListProvider module, javax.inject.Provider<ProductListRepository> repositoryProvider, javax.inject.Provider<AnalyticsManager> coreProvider, javax.inject.Provider<SchedulerProvider> schedulerProvider)
    {
        return new ProductListTabPanelPresenterFactory(module, repositoryProvider, coreProvider, schedulerProvider);
    }

}
