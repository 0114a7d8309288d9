/*
 * Static helpers fill six dependency fields of a CheckoutBagFragment by direct assignment, so
 * those fields must be visible within this package. Parameter names differ from the fields they
 * fill; for example, injectPreferences sets urlUtils from a LinkClassifier and injectNavigator
 * sets dialogManager. Nothing checks for null, and the calls need no particular order.
 */
package com.zalmerix.app.ui.tabhost.checkout;

import com.zalmerix.app.base.ui.view.helper.DialogManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.util.LinkClassifier;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.common.NetworkStateMonitor;

public final class TabHostMembersInjector {
  public static void injectEntity(CheckoutBagFragment instance, CheckoutBagPresenter entity) {
    instance.presenter = entity;
  }

  public static void injectNetworkClient(CheckoutBagFragment instance, NetworkStateMonitor networkClient) {
    instance.networkState = networkClient;
  }

  public static void injectDomainModel(CheckoutBagFragment instance, SettingsStore domainModel) {
    instance.settingsRepository = domainModel;
  }

  public static void injectPreferences(CheckoutBagFragment instance, LinkClassifier preferences) {
    instance.urlUtils = preferences;
  }

  public static void injectConfig(CheckoutBagFragment instance, RemoteConfig config) {
    instance.remoteConfigValues = config;
  }

  public static void injectNavigator(CheckoutBagFragment instance, DialogManager navigator) {
    instance.dialogManager = navigator;
  }
}
