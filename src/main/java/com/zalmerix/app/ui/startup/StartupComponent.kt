/*
 * Dagger subcomponent that injects StartupActivity. Its module assembles a StartupPresenter from
 * app-wide bindings: config, analytics, stored force-update data, clock, settings, reviews,
 * authentication, remote config, locale, holding page state and user settings. The activity gets
 * this component from the application component in onCreate. Every inject call creates a new
 * presenter.
 */
package com.zalmerix.app.ui.startup

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.AppConfig
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.components.HoldingManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.data.ForceUpdateDto
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.common.Clock
import com.zalmerix.external.common.LocaleProvider
import com.zalmerix.external.repository.ValueStore
import dagger.Module
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(
    modules = [
        StartupComponent.StartupModule::class
    ]
)
interface StartupComponent {
    fun inject(activity: StartupActivity)

    @Module
    class StartupModule(activity: BaseActivity) : ActivityModule(activity) {
        @Provides
        fun provideStartupPresenter(
            appConstants: AppConfig,
            analyticsManager: AnalyticsManager,
            forceUpdateDtoPreferences: ValueStore<ForceUpdateDto>,
            clock: Clock,
            authenticationService: AuthenticationService,
            remoteConfigValues: RemoteConfig,
            settingsRepository: SettingsStore,
            appReviewsManager: AppReviewsManager,
            localeHolder: LocaleProvider,
            holdingManagerLifecycleSubscriber: HoldingManager,
            userSettingsManager: UserSettingsManager
        ): StartupPresenter {
            // The arguments follow StartupPresenter's constructor order, not this method's
            // parameter order. settingsRepository comes before appReviewsManager and
            // authenticationService. The three are different types, so a mismatch would not
            // compile.
            return StartupPresenter(
                appConstants,
                analyticsManager,
                forceUpdateDtoPreferences,
                clock,
                settingsRepository,
                appReviewsManager,
                authenticationService,
                remoteConfigValues,
                localeHolder,
                holdingManagerLifecycleSubscriber,
                userSettingsManager
            )
        }
    }
}
