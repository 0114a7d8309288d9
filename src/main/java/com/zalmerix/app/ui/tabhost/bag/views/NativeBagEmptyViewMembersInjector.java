/*
 * Assigns a LoggedOutPresenter directly to a NativeBagEmptyView's presenter field, with no null
 * check.
 */
package com.zalmerix.app.ui.tabhost.bag.views;

import com.zalmerix.app.ui.tabhost.bag.cart.LoggedOutPresenter;

public final class NativeBagEmptyViewMembersInjector {
  public static void injectState(NativeBagEmptyView instance, LoggedOutPresenter state) {
    instance.presenter = state;
  }
}
