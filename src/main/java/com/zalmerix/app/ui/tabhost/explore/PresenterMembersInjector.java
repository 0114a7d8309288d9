/*
 * Static helpers that assign already-built dependencies directly into an ExploreFragment's fields;
 * each call overwrites whatever the field held.
 */
package com.zalmerix.app.ui.tabhost.explore;

import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.external.common.NetworkStateMonitor;

public final class PresenterMembersInjector
{
    public static void injectPresenter(ExploreFragment view, ExplorePresenter presenter)
    {
        view.presenter = presenter;
    }

    public static void injectNavigator(ExploreFragment view, NetworkStateMonitor networkStateMonitor)
    {
        view.networkStateMonitor = networkStateMonitor;
    }

    public static void injectAnalytics(ExploreFragment view, RemoteConfig remoteConfig)
    {
        view.remoteConfigValues = remoteConfig;
    }

}
