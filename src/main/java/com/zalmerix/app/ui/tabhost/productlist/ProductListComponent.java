/*
 * Dagger subcomponent for the product list screens, injecting a ProductListTabPanelView and a
 * ProductListView from two modules. ProductListStateModule supplies a ProductListPresenter2 that
 * needs no dependencies, while ProductListModule, built from the activity, assembles a
 * ProductListPresenter3 from settings, product and TaggStar repositories, Firebase auth, remote
 * config, A/B tests, analytics and an idling resource holder. The module also passes that
 * presenter the Android main-thread scheduler and the scheduler provider's IO scheduler.
 */
package com.zalmerix.app.ui.tabhost.productlist;

import com.google.firebase.auth.FirebaseAuth;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.AbTestManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.external.repository.productlist.ProductListRepository;
import com.zalmerix.external.repository.taggstar.TaggStarRepository;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Subcomponent(modules = {ProductListComponent.ProductListModule.class, ProductListComponent.ProductListStateModule.class})
public interface ProductListComponent
{
    void injectTabPanel(ProductListTabPanelView tabPanel);

    void injectProductList(ProductListView productListFragment);


    @Module
    class ProductListStateModule
    {
        @Provides
        ProductListPresenter2 createState()
        {
            return new ProductListPresenter2();
        }
    }

    @Module
    class ProductListModule extends ActivityModule
    {
        public ProductListModule(BaseActivity activity)
        {
            super(activity);
        }

        /**
         * The argument order differs from this method's parameters: eventsTracker moves ahead of
         * firebaseAuth, and the two schedulers are appended with the main thread before IO. A
         * change to ProductListPresenter3's constructor must keep these positions aligned.
         */
        @Provides
        ProductListPresenter3 createPresenter(UserSettingsManager userSettingsManager, ProductListRepository productListRepository, TaggStarRepository taggStarRepository,
                                              FirebaseAuth firebaseAuth, RemoteConfig remoteConfig, AbTestManager abTestManager, AnalyticsManager eventsTracker, IdlingResourceHolder networkIdlingResourceHolder,
                                              SchedulerProvider schedulerProvider)
        {
            return new ProductListPresenter3(userSettingsManager, productListRepository, taggStarRepository, eventsTracker, firebaseAuth, remoteConfig, abTestManager, networkIdlingResourceHolder,
                    AndroidSchedulers.mainThread(), schedulerProvider.getIoScheduler());
        }
    }
}
