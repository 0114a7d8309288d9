/*
 * Supplies LinkResolver to the Dagger graph by calling AppModule2.provideScreenNavigator with a
 * WebUrlBuilder, a DeepLinkFactory and a UserSettingsManager. The three providers are stored at
 * construction and read only when get() runs. Each get() calls the module again rather than
 * reusing an earlier LinkResolver.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.ui.deeplink.DeepLinkFactory;
import com.zalmerix.app.ui.deeplink.LinkResolver;
import com.zalmerix.app.util.WebUrlBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePresenterFactory implements Factory<LinkResolver> {
  private final AppModule2 module;

  private final Provider<WebUrlBuilder> webUrlBuilderProvider;

  private final Provider<DeepLinkFactory> deepLinkFactoryProvider;

  private final Provider<UserSettingsManager> userSettingsManagerProvider;

  public ProvidePresenterFactory(AppModule2 module,
      Provider<WebUrlBuilder> webUrlBuilderProvider,
      Provider<DeepLinkFactory> deepLinkFactoryProvider,
      Provider<UserSettingsManager> userSettingsManagerProvider) {
    this.module = module;
    this.webUrlBuilderProvider = webUrlBuilderProvider;
    this.deepLinkFactoryProvider = deepLinkFactoryProvider;
    this.userSettingsManagerProvider = userSettingsManagerProvider;
  }

  @Override
  public LinkResolver get() {
    return providePresenter();
  }

  public LinkResolver providePresenter() {
    // Arguments are read in order: WebUrlBuilder, then DeepLinkFactory, then UserSettingsManager.
    // If one provider throws, the later ones are not read and the module is never called. A null
    // result becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideScreenNavigator(webUrlBuilderProvider.get(), deepLinkFactoryProvider.get(), userSettingsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinkResolver> create(AppModule2 module,
      Provider<WebUrlBuilder> webUrlBuilderProvider,
      Provider<DeepLinkFactory> deepLinkFactoryProvider,
      Provider<UserSettingsManager> userSettingsManagerProvider) {
    return new ProvidePresenterFactory(module, webUrlBuilderProvider, deepLinkFactoryProvider, userSettingsManagerProvider);
  }
}
