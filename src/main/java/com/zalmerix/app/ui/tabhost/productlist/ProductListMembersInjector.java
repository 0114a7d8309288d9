/*
 * Static setters that write a ProductListPresenter3, an IdlingResourceHolder and a
 * UserSettingsManager into a ProductListView's package-visible fields; each call overwrites the
 * field.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.util.IdlingResourceHolder;

public final class ProductListMembersInjector
{
    public static void injectPresenter(ProductListView view, ProductListPresenter3 presenter)
    {
        view.presenter = presenter;
    }

    public static void injectHelper(ProductListView view, IdlingResourceHolder networkIdlingResource)
    {
        view.networkIdlingResource = networkIdlingResource;
    }

    public static void injectBaseView(ProductListView view, UserSettingsManager userSettingsManager)
    {
        view.userSettingsManager = userSettingsManager;
    }

}
