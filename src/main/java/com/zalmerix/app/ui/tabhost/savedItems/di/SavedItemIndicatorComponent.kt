/*
 * Declares a Dagger subcomponent that injects the saved-item heart indicator view with a presenter
 * built by its nested module. The module is created with a BaseActivity, which it hands on to
 * ActivityModule. Its provider takes the analytics, saved-items, push-notification and
 * connectivity dependencies from the graph and builds the presenter from them.
 */
package com.zalmerix.app.ui.tabhost.savedItems.di

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorPresenter
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [SavedItemIndicatorComponent.IndicatorPresenterFactory::class])
interface SavedItemIndicatorComponent {
    @Module
    class IndicatorPresenterFactory(activity: BaseActivity) : ActivityModule(activity) {

        @Provides
        fun createPresenter(
            analyticsManager: AnalyticsManager,
            repository: SavedItemsRepository,
            pushNotificationsManager: PushNotificationsManager,
            networkStateProvider: ConnectivityMonitor,
            schedulerProvider: SchedulerProvider
        ): SavedItemIndicatorPresenter {
            // Arguments are positional, so their order must match the presenter's constructor, and
            // the IO scheduler is passed before the main-thread scheduler.
            return SavedItemIndicatorPresenter(
                analyticsManager,
                repository,
                pushNotificationsManager,
                networkStateProvider,
                schedulerProvider.getIoScheduler(),
                schedulerProvider.getMainThreadScheduler()
            )
        }
    }

    /**
     * Dagger fills the view's injected fields from this subcomponent's graph.
     */
    fun inject(view: SavedItemIndicatorView)
}
