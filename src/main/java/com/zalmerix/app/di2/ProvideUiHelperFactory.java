package com.zalmerix.app.di2;

import com.zalmerix.app.ui.deeplink.DeepLinkFactory;
import com.zalmerix.app.util.WebUrlBuilder;

public final class ProvideUiHelperFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<WebUrlBuilder> uiHelperSourceProvider;

  public ProvideUiHelperFactory(AppModule2 module,
      javax.a.a_2<WebUrlBuilder> uiHelperSourceProvider) {
    this.module = module;
    this.uiHelperSourceProvider = uiHelperSourceProvider;
  }

  @Override
  public Object get() {
    return provideUiHelper();
  }

  /**
   * Builds a DeepLinkFactory from the WebUrlBuilder source, reading that source on every call. The
   * module method provideScreenNavigatorHelper must not return null.
   */
  public DeepLinkFactory provideUiHelper() {
    return a.a.g.a(module.provideScreenNavigatorHelper(uiHelperSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<DeepLinkFactory> create(AppModule2 module,
      javax.a.a_2<WebUrlBuilder> uiHelperSourceProvider) {
    return new ProvideUiHelperFactory(module, uiHelperSourceProvider);
  }
}
