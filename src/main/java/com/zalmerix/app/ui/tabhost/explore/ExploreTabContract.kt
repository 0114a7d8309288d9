package com.zalmerix.app.ui.tabhost.explore

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.explore.ExploreRepository
import io.reactivex.android.schedulers.AndroidSchedulers

interface ExploreTabContract {

    fun bindView(view: ExploreFragment)

    class ExplorePresenterFactory(activity: BaseActivity) : ActivityModule(activity) {

        // Passes every dependency through by name. Only the IO scheduler comes from the provider;
        // the main-thread scheduler is fixed here.
        fun createPresenter(
                analyticsManager: AnalyticsManager,
                settingsRepository: SettingsStore,
                exploreRepository: ExploreRepository,
                pushNotificationsManager: PushNotificationsManager,
                networkIdlingResource: IdlingResourceHolder,
                remoteConfigValues: RemoteConfig,
                schedulerProvider: SchedulerProvider
        ): ExplorePresenter {
            // IO work runs on the provider's IO scheduler, but results are always observed on the
            // Android main thread, whatever the provider offers.
            return ExplorePresenter(
                    analyticsManager = analyticsManager,
                    settingsRepository = settingsRepository,
                    exploreRepository = exploreRepository,
                    pushNotificationManager = pushNotificationsManager,
                    networkIdlingResource = networkIdlingResource,
                    remoteConfigValues = remoteConfigValues,
                    ioScheduler = schedulerProvider.ioScheduler,
                    mainThreadScheduler = AndroidSchedulers.mainThread()
            )
        }
    }
}
