package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.presenter.BaseNavigator;
import com.zalmerix.external.EventBus;
import com.zalmerix.external.common.NetworkStateMonitor;

public final class ProvideNavigatorFactory implements a.a.c_2 {
  private AppModule2 module;

  private javax.a.a_2<EventBus> externalServiceProvider;

  private javax.a.a_2<NetworkStateMonitor> externalEventProvider;

  @Override
  public Object get() {
    return provideNavigator();
  }

  public BaseNavigator provideNavigator() {
    return a.a.g.a(module.provideUiEvents(externalServiceProvider.get(), externalEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static variant takes ready instances and calls provideUiEvents directly, without the null
   * message check, so a null result reaches the caller.
   */
  public static BaseNavigator provideNavigator(
      AppModule2 module, EventBus externalService, NetworkStateMonitor externalEvent) {
    return module.provideUiEvents(externalService, externalEvent);
  }
}
