/*
 * Declares the Dagger subcomponent that injects VisualSearchSettingsView, with a module that
 * builds its presenter from the VisualSearchManager and IdlingResourceHolder found in the parent
 * graph.
 */
package com.zalmerix.app.ui.settings.view.visualSearch

import com.zalmerix.app.base.ui.components.VisualSearchManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.util.IdlingResourceHolder
import dagger.Module
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(
    modules = [
        VisualSearchSettingsComponent.VisualSearchSettingsModule::class
    ]
)
interface VisualSearchSettingsComponent {
    fun inject(view: VisualSearchSettingsView)

    @Module
    class VisualSearchSettingsModule(activity: BaseActivity) : ActivityModule(activity) {
        @Provides
        fun providePresenter(
            visualSearchManager: VisualSearchManager,
            networkIdlingResource: IdlingResourceHolder
        ): VisualSearchSettingsPresenter {
            // A new presenter is built each time inject runs, so every attach of the view gets a
            // fresh one.
            return VisualSearchSettingsPresenter(visualSearchManager, networkIdlingResource)
        }
    }
}
