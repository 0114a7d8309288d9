/*
 * Dagger subcomponent that injects an ExploreFragment and supplies its ExplorePresenter. bindView
 * is the members-injection entry point: calling it fills the fragment's injected fields from this
 * graph. The module takes the activity so that ActivityModule can provide activity-scoped
 * bindings. createPresenter gathers repositories, analytics, push, remote config and
 * idling-resource dependencies from the graph and wires them into the presenter.
 */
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
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [ExploreTabContract.ExplorePresenterFactory::class])
interface ExploreTabContract {

    /**
     * Must be called with the fragment before it uses any injected field.
     */
    fun bindView(view: ExploreFragment)

    @Module
    class ExplorePresenterFactory(activity: BaseActivity) : ActivityModule(activity) {

        @Provides
        fun createPresenter(
                analyticsManager: AnalyticsManager,
                settingsRepository: SettingsStore,
                exploreRepository: ExploreRepository,
                pushNotificationsManager: PushNotificationsManager,
                networkIdlingResource: IdlingResourceHolder,
                remoteConfigValues: RemoteConfig,
                schedulerProvider: SchedulerProvider
        ): ExplorePresenter {
            // The I/O scheduler comes from SchedulerProvider, but the main-thread scheduler is
            // always AndroidSchedulers.mainThread(), so a test-supplied provider replaces only the
            // former.
            return ExplorePresenter(
                    analyticsManager = analyticsManager,
                    settingsRepository = settingsRepository,
                    exploreRepository = exploreRepository,
                    pushNotificationsManager = pushNotificationsManager,
                    networkIdlingResource = networkIdlingResource,
                    remoteConfigValues = remoteConfigValues,
                    ioScheduler = schedulerProvider.getIoScheduler(),
                    mainThreadScheduler = AndroidSchedulers.mainThread()
            )
        }
    }
}
