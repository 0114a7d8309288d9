/*
 * Stores a RemoteConfig in the layout's remoteConfigValues field, overwriting any earlier value
 * without checks.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner;

import com.zalmerix.app.remoteconfig.RemoteConfig;

public final class ExpandingStoreFinderLayoutInjector {
	public static void injectConfig(ExpandingStoreFinderLayout layout, RemoteConfig remoteConfigValues) {
		layout.remoteConfigValues = remoteConfigValues;
	}
}
