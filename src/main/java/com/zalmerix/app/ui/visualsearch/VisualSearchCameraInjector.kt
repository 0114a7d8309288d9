package com.zalmerix.app.ui.visualsearch

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import dagger.Subcomponent

@Subcomponent(modules = [VisualSearchCameraInjector.VisualSearchCameraInjectorModule::class])
interface VisualSearchCameraInjector {
    class VisualSearchCameraInjectorModule(activity: BaseActivity): ActivityModule(activity)

    fun inject(visualSearchCameraActivity: VisualSearchCameraActivity)
}
