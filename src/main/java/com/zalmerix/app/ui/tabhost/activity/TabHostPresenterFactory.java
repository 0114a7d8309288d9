/*
 * Supplies TabHostPresenter by resolving seven providers and handing their values to the
 * TabHostComponent module's provideTabHostPresenter. The providers are fixed at construction, and
 * every get() fetches fresh values from them, calls the module again and null-checks the result.
 */
package com.zalmerix.app.ui.tabhost.activity;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.AppReviewsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.ui.deeplink.LinkResolver;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TabHostPresenterFactory implements Factory<TabHostPresenter> {
  private final TabHostComponent.Module module;

  /**
   * Field names do not track the types they supply: uiProvider yields AppReviewsManager,
   * baseUiProvider yields UserSettingsManager and tabProvider yields LinkResolver.
   */
  private final Provider<AppReviewsManager> uiProvider;

  private final Provider<UserSettingsManager> baseUiProvider;

  private final Provider<LinkResolver> tabProvider;

  private final Provider<RemoteConfig> configProvider;

  private final Provider<AuthenticationTokenRepository> authProvider;

  private final Provider<AnalyticsManager> analyticsProvider;

  private final Provider<PushNotificationsManager> notificationsProvider;

  public TabHostPresenterFactory(TabHostComponent.Module module, Provider<AppReviewsManager> uiProvider,
      Provider<UserSettingsManager> baseUiProvider, Provider<LinkResolver> tabProvider,
      Provider<RemoteConfig> configProvider,
      Provider<AuthenticationTokenRepository> authProvider, Provider<AnalyticsManager> analyticsProvider,
      Provider<PushNotificationsManager> notificationsProvider) {
    this.module = module;
    this.uiProvider = uiProvider;
    this.baseUiProvider = baseUiProvider;
    this.tabProvider = tabProvider;
    this.configProvider = configProvider;
    this.authProvider = authProvider;
    this.analyticsProvider = analyticsProvider;
    this.notificationsProvider = notificationsProvider;
  }

  @Override
  public TabHostPresenter get() {  
    return providePresenter();
  }

  public TabHostPresenter providePresenter() {  
    // The argument order is reviews manager, user settings, link resolver, remote config, auth
    // token repository, analytics, push notifications. All seven types are distinct, so a swapped
    // pair would not compile, but the order must still stay aligned with the module method. A null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(module.provideTabHostPresenter(uiProvider.get(), baseUiProvider.get(), tabProvider.get(), configProvider.get(), authProvider.get(), analyticsProvider.get(), notificationsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TabHostPresenter> create(TabHostComponent.Module module,
      Provider<AppReviewsManager> uiProvider, Provider<UserSettingsManager> baseUiProvider,
      Provider<LinkResolver> tabProvider, Provider<RemoteConfig> configProvider,
      Provider<AuthenticationTokenRepository> authProvider, Provider<AnalyticsManager> analyticsProvider,
      Provider<PushNotificationsManager> notificationsProvider) {  
    return new TabHostPresenterFactory(module, uiProvider, baseUiProvider, tabProvider, configProvider, authProvider, analyticsProvider, notificationsProvider);
  }
}
