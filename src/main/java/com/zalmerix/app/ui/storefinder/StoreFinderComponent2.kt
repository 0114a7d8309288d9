/*
 * Declares a Dagger subcomponent that injects the store finder activity and banner, with a module
 * that builds the location history mapping chain and both presenters. The item DataMapper feeds
 * LocationHistoryItemListMapper, which, together with a ValueStore of LocationHistoryItemsDto,
 * builds LocationHistoryRepository; that repository then goes into the store finder presenter. The
 * module extends ActivityModule with the activity it is given, and both presenters receive the IO
 * scheduler from SchedulerProvider and the Android main-thread scheduler.
 */
package com.zalmerix.app.ui.storefinder

import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.location.LocationService
import com.zalmerix.app.ui.storefinder.banner.StoreFinderBanner
import com.zalmerix.app.ui.storefinder.banner.StoreFinderPresenter as StoreFinderBannerPresenter
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemMapper
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.data.mapper.DataMapper
import com.zalmerix.data.search.history.LocationHistoryItemDto
import com.zalmerix.data.search.history.LocationHistoryItemsDto
import com.zalmerix.domain.data.search.history.LocationHistoryItem
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.external.repository.history.mapper.LocationHistoryItemMapper as LocationHistoryItemDtoMapper
import com.zalmerix.external.repository.history.mapper.LocationHistoryItemListMapper
import com.zalmerix.external.repository.history.mapper.LocationHistoryRepository
import com.zalmerix.external.repository.directions.ApiKeyRepository
import com.zalmerix.external.repository.storefinder.StoreFinderRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Bindings come from StoreFinderModule plus whatever the parent component exposes.
 */
@Subcomponent(modules = [StoreFinderComponent2.StoreFinderModule::class])
interface StoreFinderComponent2 {

    fun inject (activity: SearchStoreFinderActivity)

    fun inject (banner: StoreFinderBanner)

    /**
     * Takes the activity at construction, so a module instance belongs to one activity.
     */
    @Module
    class StoreFinderModule (activity: BaseActivity) : ActivityModule(activity) {

        // No scope annotation is present, so Dagger builds a new instance on every request.
        @Provides
        fun provideHistoryListMapper (mapper: DataMapper<LocationHistoryItemDto, LocationHistoryItem>)
                = LocationHistoryItemListMapper(mapper)

        // Supplies the DataMapper binding that provideHistoryListMapper asks for; the import alias
        // selects the repository-layer mapper, not the UI-model mapper of the same simple name.
        @Provides
        fun provideHistoryItemMapper (): DataMapper <LocationHistoryItemDto, LocationHistoryItem>
                = LocationHistoryItemDtoMapper()

        // This module body provides no ValueStore, so that binding comes from elsewhere in the
        // graph.
        @Provides
        fun provideSearchHistoryRepository (historyItemDtoPreferences: ValueStore<LocationHistoryItemsDto>,
                                            historyListMapper: LocationHistoryItemListMapper)
                = LocationHistoryRepository(historyItemDtoPreferences, historyListMapper)

        // The constructor call places mapper after analyticsManager, unlike this method's
        // parameter order, and the arguments are positional.
        @Provides
        fun provideStoreFinderPresenter (
                storeFinderRepository: StoreFinderRepository,
                routeRepository: ApiKeyRepository,
                searchHistoryRepository: LocationHistoryRepository,
                locationProvider: LocationService,
                mapper: LocationHistoryItemMapper,
                userSettingsManager: UserSettingsManager,
                analyticsManager: AnalyticsManager,
                schedulerProvider: SchedulerProvider)
                : StoreFinderPresenter {

            return StoreFinderPresenter(
                storeFinderRepository,
                routeRepository,
                searchHistoryRepository,
                locationProvider,
                userSettingsManager,
                analyticsManager,
                mapper,
                schedulerProvider.getIoScheduler(),
                AndroidSchedulers.mainThread())
        }

        // Builds the banner presenter under its import alias, distinct from the
        // StoreFinderPresenter above; it shares the repository, location and settings inputs but
        // gets no history repository.
        @Provides
        fun provideBannerPresenter (storeFinderRepository: StoreFinderRepository,
                                    analyticsManager: AnalyticsManager,
                                    userSettingsManager: UserSettingsManager,
                                    locationProvider: LocationService,
                                    schedulerProvider: SchedulerProvider) =
                StoreFinderBannerPresenter(analyticsManager,
                    storeFinderRepository,
                    userSettingsManager,
                    locationProvider,
                    schedulerProvider.getIoScheduler(),
                    AndroidSchedulers.mainThread()
                )
    }
}
