/*
 * Static setters that place four dependencies into a MoreFragment's package-visible fields, one
 * field per method; they perform no checks, so a null argument is stored as given.
 */
package com.zalmerix.app.ui.tabhost.more;

import com.zalmerix.app.base.ui.view.helper.DialogManager;
import com.zalmerix.app.ui.component.WebViewFragmentFactory;

public final class SettingsMembersInjector
{
    public static void injectView(MoreFragment view, DialogManager dialogManager)
    {
        view.dialogManager = dialogManager;
    }

    public static void injectAdapter(MoreFragment view, WebViewFragmentFactory webViewFragmentFactory)
    {
        view.authWebViewFactory = webViewFragmentFactory;
    }

    public static void injectRouter(MoreFragment view, TabHostNavigator navigator)
    {
        view.navigator = navigator;
    }

    public static void injectSettingsPresenter(MoreFragment view, MorePresenter presenter)
    {
        view.presenter = presenter;
    }

}
