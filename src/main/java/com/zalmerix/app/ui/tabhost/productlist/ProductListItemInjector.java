/*
 * Dagger subcomponent that injects a FacetsView through a module holding the activity, a name and
 * a Query. The module builds a ProductListPresenter bound to that name and query, taking the
 * repository, analytics and schedulers from the graph.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.ui.tabhost.productlist.facets.FacetsView;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.data.products.list.Query;
import com.zalmerix.external.repository.productlist.ProductListRepository;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Subcomponent(modules = ProductListItemInjector.ProductListProvider.class)
public interface ProductListItemInjector
{
    void injectItem(FacetsView facetsView);


    @Module
    class ProductListProvider extends ActivityModule
    {

        /**
         * Both values are fixed per module instance, so a different name or query requires a new
         * module and subcomponent.
         */
        private final String name;
        private final Query query;

        public ProductListProvider(BaseActivity activity, String name, Query query)
        {
            super(activity);
            this.name = name;
            this.query = query;
        }

        @Provides
        public ProductListPresenter createPresenter(ProductListRepository productListRepository, AnalyticsManager analyticsManager, SchedulerProvider schedulerProvider)
        {
            // Scheduler order here is IO first, then the Android main thread, the reverse of the
            // ProductListPresenter3 call in ProductListComponent, so each call must follow its own
            // constructor's parameter order.
            return new ProductListPresenter(name, query, productListRepository, analyticsManager, schedulerProvider.getIoScheduler(), AndroidSchedulers.mainThread());
        }
    }
}
