/*
 * Declares the Dagger subcomponent that injects CheckoutBagFragment, along with the module that
 * builds its CheckoutBagPresenter from app services and the host activity.
 */
package com.zalmerix.app.ui.tabhost.checkout

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.app.service.CountryService
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.di.SchedulerProvider
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import com.zalmerix.domain.settings.SettingsStore

@Subcomponent(modules = [CheckoutComponent.PresenterFactory::class])
interface CheckoutComponent {
    fun inject(fragment: CheckoutBagFragment)

    @Module
    class PresenterFactory(
        activity: BaseActivity
    ) : ActivityModule(activity) {
        // Arguments are positional and match CheckoutBagPresenter's constructor, with the
        // main-thread scheduler before the IO scheduler. Swapping them would make refreshBag
        // subscribe on the main thread and move subscribers onto the IO scheduler. There is no
        // scope annotation, so every injection gets a new presenter.
        @Provides
        fun createCheckoutPresenter(
            authenticationService: AuthenticationService,
            settingsRepository: SettingsStore,
            analyticsManager: AnalyticsManager,
            countryLanguageService: CountryService,
            webViewUtils: WebUrlBuilder,
            pushNotificationsManager: PushNotificationsManager,
            appReviewsManager: AppReviewsManager,
            urlUtils: LinkClassifier,
            remoteConfigValues: RemoteConfig,
            bagService: BagService,
            schedulerProvider: SchedulerProvider
        ): CheckoutBagPresenter = CheckoutBagPresenter(
            authenticationService,
            settingsRepository,
            countryLanguageService,
            analyticsManager,
            webViewUtils,
            appReviewsManager,
            pushNotificationsManager,
            urlUtils,
            remoteConfigValues,
            bagService,
            schedulerProvider.getMainThreadScheduler(),
            schedulerProvider.getIoScheduler()
        )
    }
}
