package com.zalmerix.app.ui.tabhost.recentsearch;

import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.external.common.NetworkStateMonitor;

/**
 * Injector for {@link RecentSearchFragment}.
 */
public final class RecentSearchInjector {
    /**
     * Sets the presenter on the given fragment.
     *
     * @param fragment  the instance we want to set the presenter on
     * @param presenter the presenter we want to set
     */
    public static void setPresenter(RecentSearchFragment fragment, RecentSearchPresenter presenter) {
        // Each setter here writes one fragment field directly and replaces any earlier value. None
        // of them checks for null.
        fragment.presenter = presenter;
    }

    public static void setRemoteConfigValues(RecentSearchFragment fragment, RemoteConfig remoteConfigValues) {
        fragment.remoteConfigValues = remoteConfigValues;
    }

    public static void setImageLoader(RecentSearchFragment fragment, NetworkStateMonitor networkStateMonitor) {
        fragment.networkStateObserver = networkStateMonitor;
    }

    public static void setAdapter(RecentSearchFragment fragment, RecentSearchListAdapter adapter) {
        fragment.recentSearchListAdapter = adapter;
    }
}
