/*
 * A Dagger subcomponent for the promo code screen. Its module builds a PromoCodePresenter from a
 * repository, an analytics manager and two schedulers, and inject fills the members of a
 * PromoCodeActivity.
 */
package com.zalmerix.app.ui.promocode;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.external.repository.promocode.PromoCodeRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;

@Subcomponent(modules = PromoCodeComponent.PromoCodePresenterFactory.class)
public interface PromoCodeComponent {

  /**
   * Module that provides the promo code presenter.
   */
  @Module
  class PromoCodePresenterFactory extends ActivityModule {
    public PromoCodePresenterFactory(BaseActivity activity) {
      // The activity is handed to ActivityModule, whose shown use here is only this constructor.
      super(activity);
    }

    @Provides
    public PromoCodePresenter createPresenter(
        PromoCodeRepository repository,
        AnalyticsManager analyticsManager,
        SchedulerProvider schedulerProvider) {
      // The I/O scheduler comes from SchedulerProvider, while the main-thread scheduler is taken
      // directly from AndroidSchedulers. Only the first can therefore be swapped by supplying a
      // different SchedulerProvider.
      return new PromoCodePresenter(
          repository,
          analyticsManager,
          schedulerProvider.getIoScheduler(),
          AndroidSchedulers.mainThread()
      );
    }
  }

  void inject(PromoCodeActivity activity);
}
