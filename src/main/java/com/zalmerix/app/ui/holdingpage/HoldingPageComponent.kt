/*
 * Declares the Dagger subcomponent that injects HoldingPageActivity. Its module extends
 * ActivityModule for the given activity and builds the presenter from the HoldingManager that
 * Dagger resolves.
 */
package com.zalmerix.app.ui.holdingpage

import com.zalmerix.app.base.ui.components.HoldingManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import dagger.Module
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [HoldingPageComponent.HoldingPageModule::class])
interface HoldingPageComponent {

    fun inject(target: HoldingPageActivity)

    @Module
    class HoldingPageModule(activity: BaseActivity): ActivityModule(activity) {

        @Provides
        public fun createLocationPresenter(holdingManagerLifecycleSubscriber: HoldingManager): HoldingPagePresenter {
            // The method carries no scope annotation, so every injection gets a new presenter.
            return HoldingPagePresenter(holdingManagerLifecycleSubscriber)
        }

    }
}
