/*
 * Gives a screen's graph the objects built around its activity, all from the one activity passed
 * to the constructor. The providers carry no scope, so under Dagger each injection builds a new
 * instance rather than sharing one. The class is open, so a screen's module can extend it and keep
 * these bindings.
 */
package com.zalmerix.app.di2

import com.zalmerix.app.base.ui.components.ToolbarHelper
import com.zalmerix.app.base.ui.factory.BaseNavigator
import com.zalmerix.app.base.ui.factory.BaseNavigatorContract
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.location.GoogleLocationProvider
import com.zalmerix.app.location.LocationService
import com.zalmerix.app.ui.webview.GeolocationPresenter
import com.zalmerix.domain.settings.SettingsStore
import dagger.Module
import dagger.Provides
import java.lang.ref.WeakReference

/**
 * Base of the screen modules: the bindings that need the screen's activity.
 */
@Module
open class ActivityModule(activity: BaseActivity) {

    val hostActivity: BaseActivity = activity

    @Provides
    fun getActivity(): BaseActivity = hostActivity

    /**
     * The location provider holds the activity only through a WeakReference, so it does not by
     * itself keep the activity reachable; the navigator, toolbar helper and dialog manager below
     * take it directly.
     */
    @Provides
    fun provideLocationProvider(settingsStore: SettingsStore): LocationService =
        GoogleLocationProvider(WeakReference(hostActivity), settingsStore)

    /**
     * Built on whichever LocationService the graph provides, which here is the provider above.
     */
    @Provides
    fun createLocationPresenter(locationService: LocationService): GeolocationPresenter =
        GeolocationPresenter(locationService)

    @Provides
    fun provideBaseNavigator(): BaseNavigatorContract = BaseNavigator(hostActivity)

    @Provides
    fun provideToolbarHelper(): ToolbarHelper = ToolbarHelper(hostActivity, true)

    @Provides
    fun provideDialogManager(): DialogManager = DialogManager(hostActivity)
}
