/*
 * Declares a Dagger subcomponent for the saved-items tab whose module provides both the list
 * presenter and the empty-state presenter. The module takes a BaseActivity and hands it to
 * ActivityModule. The list presenter's provider takes repositories, settings, connectivity, the
 * event bus, push notifications, an idling resource holder and the scheduler provider from the
 * graph. The fragment and the empty view are injected through separate methods.
 */
package com.zalmerix.app.ui.tabhost.savedItems.di

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemEmptyPresenter
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemEmptyView
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsPresenter
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.EventBus
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [SavedItemsComponent.SavedItemsPresenterFactory::class])
interface SavedItemsComponent {
    @Module
    class SavedItemsPresenterFactory(activity: BaseActivity) : ActivityModule(activity) {

        @Provides
        fun createPresenter(
            repository: SavedItemsRepository,
            settingsRepository: SettingsStore,
            networkStateProvider: ConnectivityMonitor,
            eventBus: EventBus,
            pushNotificationsManager: PushNotificationsManager,
            networkIdlingResource: IdlingResourceHolder,
            authenticationTokenRepository: AuthenticationTokenRepository,
            schedulerProvider: SchedulerProvider
        ): SavedItemsPresenter {
            // Parameters are positional and must keep the presenter's constructor order, and the
            // scheduler provider is split into an IO scheduler followed by a main-thread
            // scheduler.
            return SavedItemsPresenter(
                repository,
                settingsRepository,
                networkStateProvider,
                eventBus,
                pushNotificationsManager,
                networkIdlingResource,
                authenticationTokenRepository,
                schedulerProvider.getIoScheduler(),
                schedulerProvider.getMainThreadScheduler()
            )
        }

        // The empty view's presenter only asks whether the user is signed in.
        @Provides
        fun createEmptyPresenter(
            authenticationTokenRepository: AuthenticationTokenRepository
        ): SavedItemEmptyPresenter = SavedItemEmptyPresenter(authenticationTokenRepository)
    }

    /**
     * Each target has its own inject method, so the fragment and the empty view need separate
     * calls, and both draw on the same module.
     */
    fun injectFragment(fragment: SavedItemsFragment)
    fun injectEmptyView(view: SavedItemEmptyView)
}
