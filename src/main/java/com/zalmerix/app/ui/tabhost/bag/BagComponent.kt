/*
 * Declares the Dagger subcomponent that injects BagFragment, along with the module that builds its
 * dependencies from the host activity. The module makes the bag web-view dialog and the bag view
 * model. It wraps a Provider for that view model in a ViewModelFactory keyed by BagViewModel's
 * class, so the view model is created only when the factory asks for one.
 */
package com.zalmerix.app.ui.tabhost.bag

import androidx.lifecycle.ViewModel
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog
import com.zalmerix.app.ui.webview.GeolocationPresenter
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.promocode.PromoCodeRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import com.zalmerix.app.viewmodel.ViewModelFactory
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import javax.inject.Provider

@Subcomponent(modules = [BagComponent.BagFactory::class])
interface BagComponent {
    fun inject(fragment: BagFragment)

    @Module
    class BagFactory(
            activity: BaseActivity
    ) : ActivityModule(activity) {
        // hostActivity is inherited from ActivityModule, and the geolocation presenter is injected
        // from the graph.
        @Provides
        fun createBagView(presenter: GeolocationPresenter): BagWebViewDialog =
                BagWebViewDialog(
                        hostActivity,
                        presenter
                )

        // Arguments are passed by position, so their order follows BagViewModel's constructor
        // rather than this parameter list. The first two arguments are the IO scheduler from
        // schedulerProvider and AndroidSchedulers.mainThread(), the latter taken directly rather
        // than from the provider. The return type is ViewModel because the factory below is bound
        // to Provider<ViewModel>. There is no scope annotation, so each Provider.get() calls this
        // method again and builds a new BagViewModel.
        @Provides
        fun createBagViewModel(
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
        ): ViewModel = BagViewModel(schedulerProvider.getIoScheduler(),
                AndroidSchedulers.mainThread(),
                abTestManager,
                remoteConfigValues,
                analyticsManager,
                userSettingsManager,
                cryptographyManager,
                bagService,
                webViewUtils,
                settingsRepository,
                savedItemsRepository,
                promoCodeRepository,
                authTokenRepository,
                pushNotificationsManager)

        // The fragment's viewModels delegate asks this factory for BagViewModel.
        @Provides
        fun provideViewModelFactory(bagViewModel: Provider<ViewModel>): ViewModelFactory =
                ViewModelFactory(mapOf(BagViewModel::class.java to bagViewModel))
    }
}
