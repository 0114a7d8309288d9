/*
 * Declares the Dagger subcomponent for the product detail screen. Its module extends
 * ActivityModule with the hosting activity and builds the shop-the-look adapter, the store stock
 * presenter, the store locator web client and the product detail presenter. ProductDetailActivity
 * opens it by passing itself to the module in injectDependencies. The resulting graph fills in
 * both the activity and ProductDetailView.
 */
package com.zalmerix.app.ui.productdetail

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.location.LocationService
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.productdetail.shopthelook.ShopTheLookPagerAdapter
import com.zalmerix.app.ui.productdetail.views.ProductDetailView
import com.zalmerix.app.ui.productdetail.views.StoreLocatorWebClient
import com.zalmerix.app.util.CountryResolver
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.StoreStockApi
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.external.repository.productdetail.ProductDetailRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.external.repository.taggstar.TaggStarRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [ProductDetailComponent.ProductDetailModule::class])
interface ProductDetailComponent {
    @Module
    class ProductDetailModule(activity: BaseActivity) : ActivityModule(activity) {

        @Provides
        fun provideProductDetailAdapter(context: Context): ShopTheLookPagerAdapter {
            return ShopTheLookPagerAdapter(context)
        }

        @Provides
        fun createLocationPresenter(presenter: StoreStockPresenter): StoreLocatorWebClient {
            return StoreLocatorWebClient(hostActivity, presenter)
        }

        @Provides
        fun provideStoreStockPresenter(locationProvider: LocationService, storeStockEndPoint: StoreStockApi) : StoreStockPresenter {
            return StoreStockPresenter(locationProvider, storeStockEndPoint)
        }

        @Provides
        fun provideProductDetailPresenter(
                productDetailRepository: ProductDetailRepository,
                networkStateObserver: NetworkStateMonitor,
                savedItemsRepository: SavedItemsRepository,
                bagService: BagService,
                remoteConfigValues: RemoteConfig,
                abTestManager: AbTestManager,
                settingsRepository: SettingsStore,
                networkIdlingResource: IdlingResourceHolder,
                pushNotificationsManager: PushNotificationsManager,
                analyticsManager: AnalyticsManager,
                urlUtils: LinkClassifier,
                countryUtils: CountryResolver,
                schedulerProvider: SchedulerProvider,
                taggStarRepository: TaggStarRepository,
                firebaseAuth: FirebaseAuth
        ): ProductDetailPresenter {
            // Each dependency is passed by name. The io scheduler comes from SchedulerProvider,
            // but the main scheduler is always AndroidSchedulers.mainThread(), so replacing the
            // provider changes only the io side.
            return ProductDetailPresenter(
                    networkIdlingResource = networkIdlingResource,
                    productDetailRepository = productDetailRepository,
                    taggStarRepository = taggStarRepository,
                    networkStateObserver = networkStateObserver,
                    savedItemsRepository = savedItemsRepository,
                    bagService = bagService,
                    remoteConfigValues = remoteConfigValues,
                    abTestManager = abTestManager,
                    settingsRepository = settingsRepository,
                    analyticsManager = analyticsManager,
                    pushNotificationsManager = pushNotificationsManager,
                    urlUtils = urlUtils,
                    countryUtils = countryUtils,
                    ioScheduler = schedulerProvider.getIoScheduler(),
                    mainScheduler = AndroidSchedulers.mainThread(),
                    firebaseAuth = firebaseAuth
            )
        }
    }

    /**
     * Called from ProductDetailActivity.injectDependencies before super.onCreate.
     */
    fun injectActivity(productDetailActivity: ProductDetailActivity)

    fun injectView(productDetailView: ProductDetailView)
}
