package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.components.VisualSearchManager;

public final class ProvideDialogFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<UserSettingsManager> viewModelProvider;

  public ProvideDialogFactory(AppModule2 module,
      javax.a.a_2<UserSettingsManager> viewModelProvider) {
    this.module = module;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public Object get() {
    return provideDialog();
  }

  /**
   * Returns a VisualSearchManager from provideViewStateStore. viewModelProvider holds a
   * UserSettingsManager and is read each time this runs, never in the constructor.
   */
  public VisualSearchManager provideDialog() {
    return a.a.g.a(module.provideViewStateStore(viewModelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<VisualSearchManager> create(AppModule2 module,
      javax.a.a_2<UserSettingsManager> viewModelProvider) {
    return new ProvideDialogFactory(module, viewModelProvider);
  }
}
