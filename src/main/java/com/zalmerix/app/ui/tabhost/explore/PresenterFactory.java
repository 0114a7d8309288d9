/*
 * Supplies the explore tab's ExplorePresenter to Dagger by calling the module's createPresenter
 * with one value from each of seven injected providers, then rejecting a null result. The module
 * and providers are captured once at construction and read again on every request, so whether two
 * requests share instances depends on how those providers are scoped. Callers obtain an instance
 * through create, then call get or providePresenter whenever a presenter is needed.
 */
package com.zalmerix.app.ui.tabhost.explore;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.repository.explore.ExploreRepository;

public final class PresenterFactory implements dagger.internal.Factory
{
    private final ExploreTabContract.ExplorePresenterFactory module;
    private final javax.inject.Provider<AnalyticsManager> coreProvider;
    private final javax.inject.Provider<SettingsStore> domainProvider;
    private final javax.inject.Provider<ExploreRepository> repositoryProvider;
    private final javax.inject.Provider<PushNotificationsManager> notificationsProvider;
    private final javax.inject.Provider<IdlingResourceHolder> hostProvider;
    private final javax.inject.Provider<RemoteConfig> analyticsProvider;
    private final javax.inject.Provider<SchedulerProvider> eventsProvider;

    /**
     * Untyped entry point of the Factory contract; it delegates to providePresenter so both paths
     * share the same null check.
     */
    @Override
    public Object get()
    {
        return providePresenter();
    }

    public PresenterFactory(ExploreTabContract.ExplorePresenterFactory module, javax.inject.Provider<AnalyticsManager> coreProvider, javax.inject.Provider<SettingsStore> domainProvider, javax.inject.Provider<ExploreRepository> repositoryProvider, javax.inject.Provider<PushNotificationsManager> notificationsProvider, javax.inject.Provider<IdlingResourceHolder> hostProvider, javax.inject.Provider<RemoteConfig> analyticsProvider, javax.inject.Provider<SchedulerProvider> eventsProvider)
    {
        this.module = module;
        this.coreProvider = coreProvider;
        this.domainProvider = domainProvider;
        this.repositoryProvider = repositoryProvider;
        this.notificationsProvider = notificationsProvider;
        this.hostProvider = hostProvider;
        this.analyticsProvider = analyticsProvider;
        this.eventsProvider = eventsProvider;
    }

    /**
     * Providers are read in field order and passed by position, so this order must match
     * createPresenter's parameter list; a null presenter makes checkNotNull throw
     * NullPointerException with the message shown.
     */
    public ExplorePresenter providePresenter()
    {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(coreProvider.get(), domainProvider.get(), repositoryProvider.get(), notificationsProvider.get(), hostProvider.get(), analyticsProvider.get(), eventsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only wraps its arguments in a new instance, so no provider is queried until get is called.
     */
    public static dagger.internal.Factory<ExplorePresenter> create(ExploreTabContract.ExplorePresenterFactory module, javax.inject.Provider<AnalyticsManager> coreProvider, javax.inject.Provider<SettingsStore> domainProvider, javax.inject.Provider<ExploreRepository> repositoryProvider, javax.inject.Provider<PushNotificationsManager> notificationsProvider, javax.inject.Provider<IdlingResourceHolder> hostProvider, javax.inject.Provider<RemoteConfig> analyticsProvider, javax.inject.Provider<SchedulerProvider> eventsProvider)
    {
        return new PresenterFactory(module, coreProvider, domainProvider, repositoryProvider, notificationsProvider, hostProvider, analyticsProvider, eventsProvider);
    }

}
