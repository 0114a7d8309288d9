/*
 * Declares a Dagger subcomponent that fills a SavedItemView's injected fields, backed by a module
 * that carries one SavedItem and builds a SavedItemPresenter for it. A caller creates the module
 * with the host activity and the item, obtains the subcomponent from the app component, then calls
 * attachView to inject the view.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.data.saveditems.SavedItem;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.EventBus;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;

@Subcomponent(modules = SavedItemCardContract.SavedItemPresenterFactory.class)
public interface SavedItemCardContract {

  void attachView(SavedItemView view);

  @Module
  class SavedItemPresenterFactory extends ActivityModule {
    /**
     * The item that every presenter built by this module is bound to, so one module instance
     * serves one card.
     */
    SavedItem item;

    public SavedItemPresenterFactory(BaseActivity activity, SavedItem item) {
      super(activity);
      this.item = item;
    }

    @Provides
    public SavedItemPresenter createPresenter(AnalyticsManager analyticsManager,
                                              EventBus eventBus,
                                              SavedItemsRepository savedItemsRepository,
                                              SettingsStore settingsStore,
                                              NativeBagRepository nativeBagRepository,
                                              SchedulerProvider schedulerProvider) {
      // The argument order differs from this method's parameter order: the IO scheduler and then
      // the Android main-thread scheduler follow the event bus, and the module's item comes last.
      return new SavedItemPresenter(analyticsManager, savedItemsRepository,
            nativeBagRepository, settingsStore, eventBus,
            schedulerProvider.getIoScheduler(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), item);
    }
  }
}
