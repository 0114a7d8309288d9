package com.zalmerix.app.ui.tabhost.productlist.facets;

import com.zalmerix.app.ui.tabhost.productlist.FacetPresenter;

/**
 * Injector for FacetViews.
 */
public final class ProductListPresenterInjector {
    /**
     * Sets the presenter on the given view.
     *
     * @param view      the view to set the presenter on
     * @param presenter the presenter for this view
     */
    public static void injectPresenter(FacetView view, FacetPresenter presenter) {
        // The field is assigned directly with no check, so a null presenter is stored as given and
        // the last call wins.
        view.presenter = presenter;
    }
}
