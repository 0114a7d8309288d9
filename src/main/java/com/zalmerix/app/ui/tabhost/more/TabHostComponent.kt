/*
 * Dagger subcomponent that injects MoreFragment with a MorePresenter and a TabHostNavigator built
 * for the hosting activity. Its module extends ActivityModule with that activity. The presenter
 * gets its collaborators from the graph, an IO scheduler from SchedulerProvider and the Android
 * main-thread scheduler. The navigator wraps the same activity and a fresh BaseNavigator for any
 * link it does not handle itself.
 */
package com.zalmerix.app.ui.tabhost.more

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.factory.BaseNavigator
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.RefreshTokenManager
import com.zalmerix.external.common.LocaleProvider
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [TabHostComponent.TabHostModule::class])
interface TabHostComponent {
    fun inject(fragment: MoreFragment)

    @dagger.Module
    class TabHostModule(activity: BaseActivity) : ActivityModule(activity) {
        @Provides
        fun createPresenter(
            analyticsManager: AnalyticsManager,
            userSettingsManager: UserSettingsManager,
            settingsRepository: SettingsStore,
            authenticationService: AuthenticationService,
            authTokenManager: AuthenticationTokenRepository,
            refreshTokenManager: RefreshTokenManager,
            modelMapper: UserSettingsMapper,
            localeHolder: LocaleProvider,
            webViewUtils: WebUrlBuilder,
            networkIdlingResource: IdlingResourceHolder,
            remoteConfigValues: RemoteConfig,
            pushNotificationsManager: PushNotificationsManager,
            schedulerProvider: SchedulerProvider
        ): MorePresenter {
            // Arguments are passed by position in MorePresenter's order, which differs from this
            // method's parameters: the locale provider comes before the mapper, and push
            // notifications come before remote config. The IO scheduler comes before the
            // main-thread scheduler.
            return MorePresenter(
                analyticsManager,
                userSettingsManager,
                settingsRepository,
                authenticationService,
                authTokenManager,
                refreshTokenManager,
                localeHolder,
                modelMapper,
                webViewUtils,
                networkIdlingResource,
                pushNotificationsManager,
                remoteConfigValues,
                schedulerProvider.getIoScheduler(),
                AndroidSchedulers.mainThread()
            )
        }

        /**
         * MoreFragment's navigator: the six information pages open here, every other link goes to
         * the activity's BaseNavigator.
         */
        @Provides
        fun provideNavigator(): TabHostNavigator = TabHostNavigator(hostActivity, BaseNavigator(hostActivity))
    }
}
