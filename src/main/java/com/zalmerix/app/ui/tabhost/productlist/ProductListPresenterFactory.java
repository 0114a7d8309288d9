/*
 * Supplies ProductListPresenter3 to Dagger by handing values from nine providers to
 * ProductListModule.createPresenter and rejecting a null result. Presenters come either from get
 * or providePresenter, which read every provider on each call, or from the static create, which
 * takes already-resolved dependencies and calls the module directly. The module itself does the
 * construction and scheduler wiring.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import com.google.firebase.auth.FirebaseAuth;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.AbTestManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.external.repository.productlist.ProductListRepository;
import com.zalmerix.external.repository.taggstar.TaggStarRepository;

public final class ProductListPresenterFactory implements dagger.internal.Factory
{
    /**
     * Assigned only in the constructor and not changed afterwards.
     */
    private ProductListComponent.ProductListModule module;
    private javax.inject.Provider<UserSettingsManager> stateProvider;
    private javax.inject.Provider<ProductListRepository> repositoryProvider;
    private javax.inject.Provider<TaggStarRepository> locationProvider;
    private javax.inject.Provider<FirebaseAuth> authProvider;
    private javax.inject.Provider<RemoteConfig> settingsProvider;
    private javax.inject.Provider<AbTestManager> cacheProvider;
    private javax.inject.Provider<AnalyticsManager> coreProvider;
    private javax.inject.Provider<IdlingResourceHolder> helperProvider;
    private javax.inject.Provider<SchedulerProvider> schedulerProvider;

    public ProductListPresenterFactory(ProductListComponent.ProductListModule module,
            javax.inject.Provider<UserSettingsManager> stateProvider,
            javax.inject.Provider<ProductListRepository> repositoryProvider,
            javax.inject.Provider<TaggStarRepository> locationProvider,
            javax.inject.Provider<FirebaseAuth> authProvider,
            javax.inject.Provider<RemoteConfig> settingsProvider,
            javax.inject.Provider<AbTestManager> cacheProvider,
            javax.inject.Provider<AnalyticsManager> coreProvider,
            javax.inject.Provider<IdlingResourceHolder> helperProvider,
            javax.inject.Provider<SchedulerProvider> schedulerProvider)
    {
        this.module = module;
        this.stateProvider = stateProvider;
        this.repositoryProvider = repositoryProvider;
        this.locationProvider = locationProvider;
        this.authProvider = authProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.coreProvider = coreProvider;
        this.helperProvider = helperProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get()
    {
        return providePresenter();
    }

    /**
     * Provider values fill createPresenter's parameters by position, not by field name: for
     * example, stateProvider fills the UserSettingsManager slot and cacheProvider the
     * AbTestManager slot. A null result makes checkNotNull throw NullPointerException with the
     * message shown.
     */
    public ProductListPresenter3 providePresenter()
    {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(stateProvider.get(), repositoryProvider.get(), locationProvider.get(), authProvider.get(), settingsProvider.get(), cacheProvider.get(), coreProvider.get(), helperProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Uses no providers and skips the null check, so it returns whatever the module yields, and it
     * builds a presenter on each call.
     */
    public static ProductListPresenter3 create(ProductListComponent.ProductListModule module, UserSettingsManager userSettingsManager, ProductListRepository productListRepository,
                                               TaggStarRepository taggStarRepository, FirebaseAuth firebaseAuth, RemoteConfig remoteConfig, AbTestManager abTestManager, AnalyticsManager eventsTracker,
                                               IdlingResourceHolder networkIdlingResourceHolder, SchedulerProvider schedulerProvider)
    {
        return module.createPresenter(userSettingsManager, productListRepository, taggStarRepository, firebaseAuth, remoteConfig, abTestManager, eventsTracker, networkIdlingResourceHolder, schedulerProvider);
    }
}
