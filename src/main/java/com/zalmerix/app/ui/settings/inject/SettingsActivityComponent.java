/*
 * Declares the settings activity subcomponent and its module, which builds the
 * CountrySettingsPresenter. The module takes ten dependencies from the enclosing graph and passes
 * them to the presenter in the order its constructor expects, which differs from the parameter
 * order here. It also adds an IO scheduler and the Android main-thread scheduler.
 */
package com.zalmerix.app.ui.settings.inject;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.location.LocationService;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.service.BagService;
import com.zalmerix.app.service.CountryService;
import com.zalmerix.app.ui.settings.CountrySettingsPresenter;
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.repository.productdetail.ProductDetailRepository;
import com.zalmerix.external.repository.productlist.ProductListRepository;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Subcomponent(modules = SettingsActivityComponent.SettingsActivityModule.class)
public interface SettingsActivityComponent {

  /**
   * Member injection entry point: fills the activity's injectable fields from this subcomponent's
   * graph.
   */
  void injectSettingsActivity(final SettingsActivity view);

  @Module
  class SettingsActivityModule extends ActivityModule {

    /**
     * The module is created per activity, because ActivityModule is constructed with that
     * activity.
     */
    public SettingsActivityModule(BaseActivity activity) {
      super(activity);
    }

    @Provides
    CountrySettingsPresenter provideSettingsPresenter(AnalyticsManager analytics,
        UserSettingsManager userSettingsManager, LocationService locationService,
        BagService bagService, ProductDetailRepository productDetailRepository,
        SettingsStore setSettingsUseCase, ProductListRepository productListRepository,
        CountryService countryService, RemoteConfig remoteConfig, SchedulerProvider schedulerProvider) {

      // Arguments are reordered for the constructor: product list before product detail, and
      // country service before the settings store. Work is meant to run on the IO scheduler from
      // SchedulerProvider, and results are delivered on the Android main thread.
      return new CountrySettingsPresenter(analytics, userSettingsManager, locationService, bagService,
          productListRepository, productDetailRepository, countryService, setSettingsUseCase, remoteConfig,
          schedulerProvider.getIoScheduler(), AndroidSchedulers
          .mainThread());
    }
  }

}
