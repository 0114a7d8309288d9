/*
 * Assigns a built ProductListPresenter2 into a ProductListTabPanelView's presenter field.
 */
package com.zalmerix.app.ui.tabhost.productlist;

public final class ProductListTabPanelMembersInjector
{
    public static void injectState(ProductListTabPanelView view, ProductListPresenter2 state)
    {
        view.presenter = state;
    }

}
