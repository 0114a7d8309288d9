package com.zalmerix.app.ui.tabhost.productlist.facets;

import com.zalmerix.app.ui.tabhost.productlist.ProductListPresenter;

/**
 * Injector for FacetsViews.
 */
public final class ProductListViewInjector {
    /**
     * Sets the presenter on the given view.
     *
     * @param view      the view to set the presenter on
     * @param presenter the presenter for this view
     */
    public static void injectView(FacetsView view, ProductListPresenter presenter) {
        // Overwrites the view's presenter field directly; a null presenter is stored as given.
        view.presenter = presenter;
    }
}
