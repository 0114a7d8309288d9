/*
 * Supplies BaseNavigator to the Dagger graph by passing an EventBus and a NetworkStateMonitor to
 * AppModule2.provideBaseNavigator. The instance method reads both providers per call and checks
 * the result. The static overload takes ready objects and calls the module directly.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.presenter.BaseNavigator;
import com.zalmerix.external.EventBus;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideNavigatorFactory implements Factory<BaseNavigator> {
  /**
   * These fields are set only in the constructor and not reassigned anywhere in this class.
   */
  private AppModule2 module;

  private Provider<EventBus> eventBusProvider;

  private Provider<NetworkStateMonitor> networkStateMonitorProvider;

  public ProvideNavigatorFactory(AppModule2 module,
      Provider<EventBus> eventBusProvider,
      Provider<NetworkStateMonitor> networkStateMonitorProvider) {
    this.module = module;
    this.eventBusProvider = eventBusProvider;
    this.networkStateMonitorProvider = networkStateMonitorProvider;
  }

  @Override
  public BaseNavigator get() {
    return provideNavigator();
  }

  public BaseNavigator provideNavigator() {
    // Here a null from provideBaseNavigator raises NullPointerException with this message, unlike
    // in the static overload below.
    return Preconditions.checkNotNull(module.provideBaseNavigator(eventBusProvider.get(), networkStateMonitorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static variant takes ready instances and calls provideBaseNavigator directly, without the null
   * message check, so a null result reaches the caller.
   */
  public static BaseNavigator provideNavigator(
      AppModule2 module, EventBus eventBus, NetworkStateMonitor networkStateMonitor) {
    return module.provideBaseNavigator(eventBus, networkStateMonitor);
  }
}
