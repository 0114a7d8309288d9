/*
 * Supplies the More tab's MorePresenter to Dagger by calling TabHostModule.createPresenter with
 * values drawn from thirteen injected providers, then rejecting a null result. The module and
 * providers are fixed at construction, and every get or providePresenter call reads each provider
 * again, so instance sharing between calls is decided by each provider's own scoping. The
 * dependencies cover analytics, user settings, the settings store, authentication and token
 * refresh, settings mapping, locale, web URL building, an idling resource holder, remote config,
 * push notifications and schedulers.
 */
package com.zalmerix.app.ui.tabhost.more;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.app.util.WebUrlBuilder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.RefreshTokenManager;
import com.zalmerix.external.common.LocaleProvider;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;

public final class SettingsPresenterFactory implements dagger.internal.Factory
{
    /**
     * Module whose createPresenter does the actual construction; this class only gathers the
     * arguments for it.
     */
    private final TabHostComponent.TabHostModule module;
    private final javax.inject.Provider<AnalyticsManager> coreProvider;
    private final javax.inject.Provider<UserSettingsManager> settingsProvider;
    private final javax.inject.Provider<SettingsStore> domainProvider;
    private final javax.inject.Provider<AuthenticationService> serviceProvider;
    private final javax.inject.Provider<AuthenticationTokenRepository> authProvider;
    private final javax.inject.Provider<RefreshTokenManager> apiProvider;
    private final javax.inject.Provider<UserSettingsMapper> themeProvider;
    private final javax.inject.Provider<LocaleProvider> clientProvider;
    private final javax.inject.Provider<WebUrlBuilder> userProvider;
    private final javax.inject.Provider<IdlingResourceHolder> headerProvider;
    private final javax.inject.Provider<RemoteConfig> analyticsProvider;
    private final javax.inject.Provider<PushNotificationsManager> notificationsProvider;
    private final javax.inject.Provider<SchedulerProvider> eventsProvider;

    /**
     * Untyped Factory entry point; it routes through providePresenter so the null check runs on
     * this path too.
     */
    @Override
    public Object get()
    {
        return providePresenter();
    }

    /**
     * Stores references only and resolves nothing, so a provider that fails does so on the first
     * get rather than at construction.
     */
    public SettingsPresenterFactory(TabHostComponent.TabHostModule module, javax.inject.Provider<AnalyticsManager> coreProvider, javax.inject.Provider<UserSettingsManager> settingsProvider, javax.inject.Provider<SettingsStore> domainProvider, javax.inject.Provider<AuthenticationService> serviceProvider, javax.inject.Provider<AuthenticationTokenRepository> authProvider, javax.inject.Provider<RefreshTokenManager> apiProvider, javax.inject.Provider<UserSettingsMapper> themeProvider, javax.inject.Provider<LocaleProvider> clientProvider, javax.inject.Provider<WebUrlBuilder> userProvider, javax.inject.Provider<IdlingResourceHolder> headerProvider, javax.inject.Provider<RemoteConfig> analyticsProvider, javax.inject.Provider<PushNotificationsManager> notificationsProvider, javax.inject.Provider<SchedulerProvider> eventsProvider)
    {
        this.module = module;
        this.coreProvider = coreProvider;
        this.settingsProvider = settingsProvider;
        this.domainProvider = domainProvider;
        this.serviceProvider = serviceProvider;
        this.authProvider = authProvider;
        this.apiProvider = apiProvider;
        this.themeProvider = themeProvider;
        this.clientProvider = clientProvider;
        this.userProvider = userProvider;
        this.headerProvider = headerProvider;
        this.analyticsProvider = analyticsProvider;
        this.notificationsProvider = notificationsProvider;
        this.eventsProvider = eventsProvider;
    }

    /**
     * Arguments go to createPresenter by position, so adding a dependency means adding a field, a
     * constructor parameter and a slot in this call, all in the same position. A null presenter
     * makes checkNotNull throw NullPointerException carrying the message shown.
     */
    public MorePresenter providePresenter()
    {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(coreProvider.get(), settingsProvider.get(), domainProvider.get(), serviceProvider.get(), authProvider.get(), apiProvider.get(), themeProvider.get(), clientProvider.get(), userProvider.get(), headerProvider.get(), analyticsProvider.get(), notificationsProvider.get(), eventsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static factory the component calls; it wraps the fourteen arguments, module included, in a
     * new instance without reading any provider.
     */
    public static dagger.internal.Factory<MorePresenter> create(TabHostComponent.TabHostModule module, javax.inject.Provider<AnalyticsManager> coreProvider, javax.inject.Provider<UserSettingsManager> settingsProvider, javax.inject.Provider<SettingsStore> domainProvider, javax.inject.Provider<AuthenticationService> serviceProvider, javax.inject.Provider<AuthenticationTokenRepository> authProvider, javax.inject.Provider<RefreshTokenManager> apiProvider, javax.inject.Provider<UserSettingsMapper> themeProvider, javax.inject.Provider<LocaleProvider> clientProvider, javax.inject.Provider<WebUrlBuilder> userProvider, javax.inject.Provider<IdlingResourceHolder> headerProvider, javax.inject.Provider<RemoteConfig> analyticsProvider, javax.inject.Provider<PushNotificationsManager> notificationsProvider, javax.inject.Provider<SchedulerProvider> eventsProvider)
    {
        return new SettingsPresenterFactory(module, coreProvider, settingsProvider, domainProvider, serviceProvider, authProvider, apiProvider, themeProvider, clientProvider, userProvider, headerProvider, analyticsProvider, notificationsProvider, eventsProvider);
    }

}
