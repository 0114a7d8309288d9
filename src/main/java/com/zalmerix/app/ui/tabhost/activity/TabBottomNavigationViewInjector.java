/*
 * Assigns the presenter to the view's tabPresenter field without any check.
 */
package com.zalmerix.app.ui.tabhost.activity;

public final class TabBottomNavigationViewInjector {

	public static void injectPresenter(TabBottomNavigationView injected, TabPresenter presenter) {
		injected.tabPresenter = presenter;
	}
}
