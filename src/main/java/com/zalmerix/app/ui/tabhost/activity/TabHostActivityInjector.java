/*
 * Static setters that fill a TabHostActivity's fields: injectRouter sets authWebViewFactory,
 * injectBaseView sets visualSearchManager and injectPresenter sets presenter. Each setter is
 * independent of call order.
 */
package com.zalmerix.app.ui.tabhost.activity;

import com.zalmerix.app.base.ui.components.VisualSearchManager;
import com.zalmerix.app.ui.component.WebViewFragmentFactory;

public final class TabHostActivityInjector {

	public static void injectRouter(TabHostActivity activity, WebViewFragmentFactory factory) {
		activity.authWebViewFactory = factory;
	}

	public static void injectBaseView(TabHostActivity activity, VisualSearchManager visualSearchManager) {
		activity.visualSearchManager = visualSearchManager;
	}

	public static void injectPresenter(TabHostActivity activity, TabHostPresenter presenter) {
		activity.presenter = presenter;
	}
}
