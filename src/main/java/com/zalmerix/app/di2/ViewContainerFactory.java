/*
 * Hands out the DialogManager that ActivityModule.provideDialogManager returns; the factory adds
 * only a non-null check, so whether callers share a manager is decided by the module.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.view.helper.DialogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies DialogManager from ActivityModule.provideDialogManager. It takes no inputs, so each get()
 * is a single module call.
 */
public final class ViewContainerFactory implements Factory<DialogManager> {
  private final ActivityModule module;

  public ViewContainerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public DialogManager get() {
    return provideDialogManager();
  }

  public DialogManager provideDialogManager() {
    // A null manager throws NullPointerException carrying the message shown.
    return Preconditions.checkNotNull(module.provideDialogManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DialogManager> create(ActivityModule module) {
    return new ViewContainerFactory(module);
  }
}
