/*
 * Dagger subcomponent that injects a FacetView through a module carrying the activity and one
 * Facet. The module builds a FacetPresenter for that facet using an AnalyticsManager from the
 * enclosing graph, so each module instance serves a single facet.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.ui.tabhost.productlist.facets.FacetView;
import com.zalmerix.domain.data.products.list.Facet;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;

@Subcomponent(modules = FacetListInjector.FacetListModule.class)
public interface FacetListInjector
{
    void injectFacetList(FacetView facetView);

    @Module
    class FacetListModule extends ActivityModule
    {

        /**
         * Set only in the constructor and read on every provision.
         */
        private Facet facet;

        public FacetListModule(BaseActivity activity, Facet facet)
        {
            super(activity);
            this.facet = facet;
        }

        /**
         * The method has no scope annotation, so each request builds a new presenter.
         */
        @Provides
        public FacetPresenter provideLocationProvider(AnalyticsManager eventsTracker)
        {
            return new FacetPresenter(eventsTracker, facet);
        }
    }
}
