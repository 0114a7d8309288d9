/*
 * Static setters that place a presenter, an AnalyticsManager and a RemoteConfig into fields of a
 * StartupActivity, one field per call, with no checks and no required order.
 */
package com.zalmerix.app.ui.startup;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;

public final class StartupActivityInjector {

	/**
	 * Despite the method name, this stores the StartupPresenter in the presenter field.
	 */
	public static void injectNavigator(StartupActivity activity, StartupPresenter presenter) {
		activity.presenter = presenter;
	}

	public static void injectAnalytics(StartupActivity activity, AnalyticsManager analyticsManager) {
		activity.analyticsManager = analyticsManager;
	}

	public static void injectConfig(StartupActivity activity, RemoteConfig remoteConfigValues) {
		activity.remoteConfigValues = remoteConfigValues;
	}
}
