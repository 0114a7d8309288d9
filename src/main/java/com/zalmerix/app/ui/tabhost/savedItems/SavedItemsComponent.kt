/*
 * Dagger wiring for the saved-items screen. The module is built from a BaseActivity and extends
 * ActivityModule. It builds a SavedItemsViewModel from injected repositories, services and
 * schedulers. It then wraps a Provider of that view model in a ViewModelFactory keyed by
 * SavedItemsViewModel's class. The fragment must be injected through this subcomponent before it
 * reads its view model, because the factory reaches it only through that injection.
 */
package com.zalmerix.app.ui.tabhost.savedItems

import androidx.lifecycle.ViewModel
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.EventBus
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.app.viewmodel.ViewModelFactory
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import javax.inject.Provider

@Subcomponent(modules = [SavedItemsComponent.SavedItemsModule::class])
interface SavedItemsComponent {

    fun inject(savedItemsFragment: SavedItemsFragment2)

    @Module
    class SavedItemsModule(
        baseActivity: BaseActivity
    ) : ActivityModule(baseActivity) {

        // No scope annotation is present, so each call to the Provider's get runs this method
        // again and returns a new view model.
        @Provides
        fun createViewModel(
            savedItemsRepository: SavedItemsRepository,
            settingsRepository: SettingsStore,
            networkStateProvider: ConnectivityMonitor,
            eventBus: EventBus,
            pushNotificationsManager: PushNotificationsManager,
            networkIdlingResource: IdlingResourceHolder,
            authenticationTokenRepository: AuthenticationTokenRepository,
            schedulerProvider: SchedulerProvider
        ): ViewModel {
            // The IO and main-thread schedulers are taken from SchedulerProvider here, so the view
            // model gets Scheduler instances rather than the provider itself.
            return SavedItemsViewModel(
                savedItemsRepository = savedItemsRepository,
                settingsRepository = settingsRepository,
                networkStateProvider = networkStateProvider,
                eventBus = eventBus,
                pushNotificationsManager = pushNotificationsManager,
                authenticationTokenRepository = authenticationTokenRepository,
                ioScheduler = schedulerProvider.getIoScheduler(),
                mainScheduler = schedulerProvider.getMainThreadScheduler()
            )
        }

        // The fragment's viewModels delegate asks this factory for SavedItemsViewModel.
        @Provides
        fun provideViewModelFactory(viewModel: Provider<ViewModel>): ViewModelFactory =
            ViewModelFactory(mapOf<Class<out ViewModel>, Provider<ViewModel>>(SavedItemsViewModel::class.java to viewModel))

    }

}
