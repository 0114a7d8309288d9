/*
 * Dagger subcomponent that injects TabHostActivity. Its module is built from the activity and
 * constructs TabHostPresenter from seven collaborators supplied by the graph. The module passes
 * the activity to ActivityModule, so each activity needs its own module instance when the
 * subcomponent is created.
 */
package com.zalmerix.app.ui.tabhost.activity

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.deeplink.LinkResolver
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [TabHostComponent.Module::class])
interface TabHostComponent {
    fun inject(activity: TabHostActivity)

    @dagger.Module
    class Module(activity: BaseActivity) : ActivityModule(activity) {
        // With no scope annotation, every request builds a new presenter; arguments are passed
        // positionally, so their order must match the constructor.
        @Provides
        fun provideTabHostPresenter(
            appReviewsManager: AppReviewsManager,
            userSettingsManager: UserSettingsManager,
            deeplinkingParser: LinkResolver,
            remoteConfigValues: RemoteConfig,
            authenticationTokenRepository: AuthenticationTokenRepository,
            analyticsManager: AnalyticsManager,
            pushNotificationsManager: PushNotificationsManager
        ): TabHostPresenter =
            TabHostPresenter(
                appReviewsManager,
                userSettingsManager,
                deeplinkingParser,
                remoteConfigValues,
                authenticationTokenRepository,
                analyticsManager,
                pushNotificationsManager
            )

    }
}
