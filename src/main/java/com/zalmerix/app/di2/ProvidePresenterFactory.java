package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.ui.deeplink.DeepLinkFactory;
import com.zalmerix.app.ui.deeplink.LinkResolver;
import com.zalmerix.app.util.WebUrlBuilder;

/**
 * Builds a LinkResolver through provideScreenNavigator on each call, with nothing cached here.
 * Field names do not match their types, so go by the type parameters.
 */
public final class ProvidePresenterFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<WebUrlBuilder> uploadRepositoryProvider;

  private final javax.a.a_2<DeepLinkFactory> uiHelperProvider;

  private final javax.a.a_2<UserSettingsManager> viewModelProvider;

  public ProvidePresenterFactory(AppModule2 module,
      javax.a.a_2<WebUrlBuilder> uploadRepositoryProvider,
      javax.a.a_2<DeepLinkFactory> uiHelperProvider,
      javax.a.a_2<UserSettingsManager> viewModelProvider) {
    this.module = module;
    this.uploadRepositoryProvider = uploadRepositoryProvider;
    this.uiHelperProvider = uiHelperProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public Object get() {
    return providePresenter();
  }

  public LinkResolver providePresenter() {
    // The three sources are read left to right, WebUrlBuilder then DeepLinkFactory then
    // UserSettingsManager, and only when this runs. The message records that the module must not
    // return null.
    return a.a.g.a(module.provideScreenNavigator(uploadRepositoryProvider.get(), uiHelperProvider.get(), viewModelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<LinkResolver> create(AppModule2 module,
      javax.a.a_2<WebUrlBuilder> uploadRepositoryProvider,
      javax.a.a_2<DeepLinkFactory> uiHelperProvider,
      javax.a.a_2<UserSettingsManager> viewModelProvider) {
    return new ProvidePresenterFactory(module, uploadRepositoryProvider, uiHelperProvider, viewModelProvider);
  }
}
