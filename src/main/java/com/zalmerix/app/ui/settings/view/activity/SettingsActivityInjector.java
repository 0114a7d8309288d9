/*
 * Sets each injected dependency of SettingsActivity by writing straight into its package-private
 * fields, one static method per field.
 */
package com.zalmerix.app.ui.settings.view.activity;

import com.zalmerix.app.base.ui.factory.BaseNavigatorContract;
import com.zalmerix.app.base.ui.components.ToolbarHelper;
import com.zalmerix.app.base.ui.view.helper.DialogManager;
import com.zalmerix.app.ui.settings.CountrySettingsPresenter;

/**
 * It must share SettingsActivity's package, because those fields carry no access modifier.
 */
public final class SettingsActivityInjector {
  public static void injectNavigator(SettingsActivity instance, BaseNavigatorContract navigator) {
    instance.navigator = navigator;
  }

  public static void injectToolbarHelper(SettingsActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectPresenter(SettingsActivity instance, CountrySettingsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectDialogHelper(SettingsActivity instance, DialogManager dialogHelper) {
    instance.dialogHelper = dialogHelper;
  }
}
