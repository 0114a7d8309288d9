/*
 * Builds the Dagger subcomponent for the homepage screen. It injects a HomepageView, and its
 * module turns shared repositories, managers and a SchedulerProvider into the two presenters and
 * the adapter that the screen uses. Each presenter gets the Android main-thread scheduler for UI
 * work and the provider's IO scheduler for background work. The adapter receives the
 * ProductListPresenter built by this same module.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.content.Context
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.productdetail.ProductDetailRepository
import com.zalmerix.external.repository.productlist.ProductListRepository
import com.zalmerix.external.repository.remote.CategoryRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [HomepageComponent.HomepageModule::class])
interface HomepageComponent {

    /**
     * Fills the view's injected members from this graph, so the view must call it before it uses
     * any of them.
     */
    fun inject(view: HomepageView)

    @Module
    class HomepageModule(activity: BaseActivity) : ActivityModule(activity) {
        @Provides
        fun providePresenter(
            categoryRepository: CategoryRepository,
            userSettingsManager: UserSettingsManager,
            analyticsManager: AnalyticsManager,
            remoteConfigValues: RemoteConfig,
            authenticationTokenRepository: AuthenticationTokenRepository,
            schedulerProvider: SchedulerProvider
        ): HomepagePresenter {
            return HomepagePresenter(
                categoryRepository,
                userSettingsManager,
                analyticsManager,
                remoteConfigValues,
                authenticationTokenRepository,
                AndroidSchedulers.mainThread(),
                schedulerProvider.getIoScheduler()
            )
        }

        @Provides
        fun provideProductPresenter(
            productRepository: ProductListRepository,
            productDetailRepository: ProductDetailRepository,
            schedulerProvider: SchedulerProvider
        ): ProductListPresenter
        {
            return ProductListPresenter(
                productRepository,
                productDetailRepository,
                schedulerProvider.getIoScheduler(),
                AndroidSchedulers.mainThread()
            )
        }

        @Provides
        fun provideHomepageAdapter(context : Context, userSettingsManager: UserSettingsManager, abTestService: AbTestManager, presenter: ProductListPresenter) : HomePageAdapter
        {
            return HomePageAdapter(context, presenter, userSettingsManager, abTestService)
        }
    }
}
