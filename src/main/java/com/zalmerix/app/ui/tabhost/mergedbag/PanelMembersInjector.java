/*
 * Assigns a built MergedBagPresenter into a MergedBagFragment's presenter field.
 */
package com.zalmerix.app.ui.tabhost.mergedbag;

public final class PanelMembersInjector
{
    public static void injectPanel(MergedBagFragment view, MergedBagPresenter presenter)
    {
        view.presenter = presenter;
    }

}
