/*
 * Static setters that place the banner package's StoreFinderPresenter and an AbTestManager into a
 * StoreFinderBanner. injectViewModel sets the presenter field and injectListener sets the
 * abTestManager field.
 */
package com.zalmerix.app.ui.storefinder.banner;

import com.zalmerix.app.base.ui.components.AbTestManager;

public final class StoreFinderBannerInjector {
	public static void injectViewModel(StoreFinderBanner listener, StoreFinderPresenter model) {
		listener.presenter = model;
	}

	public static void injectListener(StoreFinderBanner listener, AbTestManager abTestManager) {
		listener.abTestManager = abTestManager;
	}
}
