/*
 * Supplies DeepLinkFactory to the Dagger graph by handing a WebUrlBuilder to
 * AppModule2.provideDeepLinkFactory. The constructor and create() only store the module and
 * provider. get() does the work and repeats it on every call.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.ui.deeplink.DeepLinkFactory;
import com.zalmerix.app.util.WebUrlBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideUiHelperFactory implements Factory<DeepLinkFactory> {
  private final AppModule2 module;

  private final Provider<WebUrlBuilder> webUrlBuilderProvider;

  /**
   * The provider is stored, not read. A WebUrlBuilder that cannot be supplied only fails later,
   * when get() runs.
   */
  public ProvideUiHelperFactory(AppModule2 module,
      Provider<WebUrlBuilder> webUrlBuilderProvider) {
    this.module = module;
    this.webUrlBuilderProvider = webUrlBuilderProvider;
  }

  @Override
  public DeepLinkFactory get() {
    return provideDeepLinkFactory();
  }

  /**
   * Builds a DeepLinkFactory from the WebUrlBuilder source, reading that source on every call. The
   * module method provideDeepLinkFactory must not return null.
   */
  public DeepLinkFactory provideDeepLinkFactory() {
    return Preconditions.checkNotNull(module.provideDeepLinkFactory(webUrlBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeepLinkFactory> create(AppModule2 module,
      Provider<WebUrlBuilder> webUrlBuilderProvider) {
    return new ProvideUiHelperFactory(module, webUrlBuilderProvider);
  }
}
