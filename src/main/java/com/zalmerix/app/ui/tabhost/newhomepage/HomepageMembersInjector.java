/*
 * Static setters that write an AbTestManager, a HomePageAdapter, a HomepagePresenter and a
 * RemoteConfig into a HomepageView's package-visible fields, one field per method, with no checks.
 */
package com.zalmerix.app.ui.tabhost.newhomepage;

import com.zalmerix.app.base.ui.components.AbTestManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;

public final class HomepageMembersInjector
{
    public static void injectHelper(HomepageView view, AbTestManager abTestManager)
    {
        view.abTestManager = abTestManager;
    }

    public static void injectPresenter(HomepageView view, HomePageAdapter homePageAdapter)
    {
        view.homePageAdapter = homePageAdapter;
    }

    public static void injectAnalytics(HomepageView view, HomepagePresenter presenter)
    {
        view.presenter = presenter;
    }

    public static void injectRemoteConfig(HomepageView view, RemoteConfig remoteConfig)
    {
        view.remoteConfigValues = remoteConfig;
    }

}
