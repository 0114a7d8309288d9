/*
 * Declares a Dagger subcomponent that injects MergedBagFragment, plus a module that builds its
 * MergedBagPresenter from the settings store, the saved-items and native-bag repositories, the
 * analytics manager and the main-thread scheduler. The module extends ActivityModule with the host
 * activity, and the fragment creates it in onAttach before calling inject.
 */
package com.zalmerix.app.ui.tabhost.mergedbag

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository

import dagger.Module
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [MergedBagInjector.MergedBagModule::class])
interface MergedBagInjector {

    fun inject(mergedBagFragment: MergedBagFragment)

    @Module
    class MergedBagModule(activity: BaseActivity) : ActivityModule(activity) {

        @Provides
        fun providePresenter(
            settingsRepository: SettingsStore,
            nativeBagRepository: NativeBagRepository,
            savedItemsRepository: SavedItemsRepository,
            analyticsManager: AnalyticsManager,
            scheduler: SchedulerProvider
        ): MergedBagPresenter {
            // Passes savedItemsRepository before nativeBagRepository, the reverse of this method's
            // parameter order, and gives the presenter only the main-thread scheduler rather than
            // the whole provider.
            return MergedBagPresenter(
                settingsRepository,
                savedItemsRepository,
                nativeBagRepository,
                analyticsManager,
                scheduler.getMainThreadScheduler()
            )
        }

    }
}
