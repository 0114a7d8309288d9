/*
 * Builds the Dagger subcomponent that injects the bag fragment and three bag views, with BagModule
 * supplying their dependencies. BagModule extends ActivityModule with the host BaseActivity, so
 * each provider can take activity-level objects such as the BaseActivity and BaseNavigatorContract
 * as parameters. The presenter providers pair the IO scheduler from SchedulerProvider with the
 * Android main-thread scheduler, and the navigator provider wraps the base navigator in
 * BagNavigatorImpl. A BagModule has to be created for the activity and passed to the app
 * component's subcomponent method before any of the inject calls can run.
 */
package com.zalmerix.app.ui.tabhost.bag

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.factory.BaseNavigatorContract
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.ui.tabhost.bag.cart.BagPresenter
import com.zalmerix.app.ui.tabhost.bag.cart.LoggedOutPresenter
import com.zalmerix.app.ui.tabhost.bag.cart.SavedItemsCarouselPresenter
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagEmptyView
import com.zalmerix.app.ui.tabhost.bag.views.carousel.NativeBagCarouselCardItem
import com.zalmerix.app.ui.tabhost.bag.views.carousel.NativeBagCarouselItem
import com.zalmerix.app.ui.webview.GeolocationPresenter
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.promocode.PromoCodeRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [BagComponent2.BagModule::class])
interface BagComponent2 {
    fun injectFragment(nativeBagFragment: BagFragment2)
    /**
     * These view injectors let custom views, which are not built by Dagger, receive dependencies
     * from this same graph.
     */
    fun injectEmptyView(view: NativeBagEmptyView)
    fun injectCarouselCard(view: NativeBagCarouselCardItem)
    fun injectCarouselItem(view: NativeBagCarouselItem)

    @Module
    class BagModule(
        activity: BaseActivity
    ) : ActivityModule(activity) {

        // hostActivity is not declared in this module, so it comes from ActivityModule; the dialog
        // is built from it and the injected GeolocationPresenter.
        @Provides
        fun provideWebViewDialog(presenter: GeolocationPresenter): BagWebViewDialog {
            return BagWebViewDialog(
                activity = hostActivity,
                presenter = presenter
            )
        }

        // Returns BagNavigatorImpl, which forwards every BaseNavigatorContract call to
        // baseNavigator and casts the activity to TabHostActivity for the bag-specific routes.
        @Provides
        fun provideNavigator(activity: BaseActivity, baseNavigator: BaseNavigatorContract): BagNavigator =
            BagNavigatorImpl(
                activity = activity,
                navigator = baseNavigator
            )

        // Provides the saved-items carousel presenter; its IO scheduler comes from
        // SchedulerProvider while the main scheduler is fixed to AndroidSchedulers.mainThread().
        @Provides
        fun provideBagDataPresenter(
            bagService: BagService,
            analyticsManager: AnalyticsManager,
            schedulerProvider: SchedulerProvider
        ): SavedItemsCarouselPresenter = SavedItemsCarouselPresenter(
            bagService,
            analyticsManager,
            ioScheduler = schedulerProvider.getIoScheduler(),
            mainScheduler = AndroidSchedulers.mainThread()
        )

        // Passes all thirteen parameters to BagPresenter by name, turning schedulerProvider into
        // the IO scheduler and adding the main-thread scheduler; with no scope annotation, Dagger
        // runs this for each request.
        @Provides
        fun provideBagPresenter(
            analyticsManager: AnalyticsManager,
            settingsRepository: SettingsStore,
            savedItemsRepository: SavedItemsRepository,
            promoCodeRepository: PromoCodeRepository,
            userSettingsManager: UserSettingsManager,
            bagService: BagService,
            webViewUtils: WebUrlBuilder,
            pushNotificationsManager: PushNotificationsManager,
            schedulerProvider: SchedulerProvider,
            abTestManager: AbTestManager,
            remoteConfigValues: RemoteConfig,
            cryptographyManager: CryptographyManager,
            authTokenRepository: AuthenticationTokenRepository
        ): BagPresenter {
            return BagPresenter(
                bagService = bagService,
                analyticsManager = analyticsManager,
                settingsRepository = settingsRepository,
                savedItemsRepository = savedItemsRepository,
                promoCodeRepository = promoCodeRepository,
                userSettingsManager = userSettingsManager,
                pushNotificationsManager = pushNotificationsManager,
                ioScheduler = schedulerProvider.getIoScheduler(),
                mainScheduler = AndroidSchedulers.mainThread(),
                abTestManager = abTestManager,
                remoteConfigValues = remoteConfigValues,
                cryptographyManager = cryptographyManager,
                authTokenRepository = authTokenRepository,
                webViewUtils = webViewUtils
            )
        }

        // Builds LoggedOutPresenter from the authentication token repository and analytics manager
        // only.
        @Provides
        fun provideBagAuthPresenter(
            authTokenManager: AuthenticationTokenRepository,
            analyticsManager: AnalyticsManager
        ): LoggedOutPresenter {
            return LoggedOutPresenter(
                authTokenRepository = authTokenManager,
                analyticsManager = analyticsManager
            )
        }
    }
}
