/*
 * Declares the Dagger subcomponent that injects VisualSearchCameraActivity. Its module passes the
 * activity to the shared ActivityModule, so the activity's bindings can be provided to the
 * injected fields.
 */
package com.zalmerix.app.ui.visualsearch

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import dagger.Module
import dagger.Subcomponent

@Subcomponent(modules = [VisualSearchCameraInjector2.VisualSearchCameraInjectorModule::class])
interface VisualSearchCameraInjector2 {
    @Module
    class VisualSearchCameraInjectorModule(activity: BaseActivity): ActivityModule(activity)

    fun inject(visualSearchCameraActivity: VisualSearchCameraActivity)
}
