/*
 * Supplies VisualSearchManager to the Dagger graph by handing a UserSettingsManager to
 * AppModule2.provideVisualSearchManager. Callers reach it through get() or the static create().
 * Each get() runs the module method again, and this class holds no result between calls.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.components.VisualSearchManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDialogFactory implements Factory<VisualSearchManager> {
  private final AppModule2 module;

  private final Provider<UserSettingsManager> userSettingsManagerProvider;

  public ProvideDialogFactory(AppModule2 module,
      Provider<UserSettingsManager> userSettingsManagerProvider) {
    this.module = module;
    this.userSettingsManagerProvider = userSettingsManagerProvider;
  }

  @Override
  public VisualSearchManager get() {
    return provideVisualSearchManager();
  }

  /**
   * Returns a VisualSearchManager from provideVisualSearchManager. userSettingsManagerProvider holds a
   * UserSettingsManager and is read each time this runs, never in the constructor.
   */
  public VisualSearchManager provideVisualSearchManager() {
    // Preconditions.checkNotNull throws NullPointerException with this message when the module
    // returns null, so no null reaches the graph.
    return Preconditions.checkNotNull(module.provideVisualSearchManager(userSettingsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the same object the constructor would, typed as Factory.
   */
  public static Factory<VisualSearchManager> create(AppModule2 module,
      Provider<UserSettingsManager> userSettingsManagerProvider) {
    return new ProvideDialogFactory(module, userSettingsManagerProvider);
  }
}
