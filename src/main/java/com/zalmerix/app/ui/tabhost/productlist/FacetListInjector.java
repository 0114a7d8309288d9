package com.zalmerix.app.ui.tabhost.productlist;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.ui.tabhost.productlist.facets.FacetView;
import com.zalmerix.domain.data.products.list.Facet;

public interface FacetListInjector
{
    void injectFacetList(FacetView facetView);

    /**
     * Binds one Facet at construction. Every presenter this module builds uses that same facet.
     */
    class FacetListModule extends ActivityModule
    {

        private Facet facet;

        public FacetListModule(BaseActivity activity, Facet facet)
        {
            super(activity);
            this.facet = facet;
        }

        /**
         * Returns a new FacetPresenter on each call.
         */
        public FacetPresenter provideLocationProvider(AnalyticsManager eventsTracker)
        {
            return new FacetPresenter(eventsTracker, facet);
        }
    }
}
