/*
 * A Dagger subcomponent that injects RecentSearchFragment from Provider together with
 * SearchHistoryModule. Its bindings chain a per-item DataMapper into HistoryItemListMapper, then,
 * with a ValueStore of HistoryItemsDto, into SearchHistoryRepository, which the presenter uses.
 * The presenter also receives the IO scheduler from SchedulerProvider and the Android main-thread
 * scheduler. No scope annotation appears here, so each provider builds a new instance for every
 * injection request.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.RecentSearchMapper
import com.zalmerix.app.ui.tabhost.searchhistory.SearchHistoryModule
import com.zalmerix.data.mapper.DataMapper
import com.zalmerix.data.search.history.HistoryItemDto
import com.zalmerix.data.search.history.HistoryItemsDto
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.data.search.history.HistoryItem
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.external.repository.history.mapper.HistoryItemListMapper
import com.zalmerix.external.repository.history.mapper.SearchHistoryRepository
import com.zalmerix.external.repository.productlist.ProductListRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [RecentSearchModule.Provider::class, SearchHistoryModule::class])
interface RecentSearchModule {

    fun inject(target: RecentSearchFragment)

    @Module
    class Provider(activity: BaseActivity) : ActivityModule(activity) {

        @Provides
        fun provideAdapter() = RecentSearchListAdapter()

        @Provides
        fun providePresenter(analyticsManager: AnalyticsManager, repository: SearchHistoryRepository, historyModelMapper: RecentSearchMapper, schedulerProvider: SchedulerProvider, productListRepository: ProductListRepository) =
                RecentSearchPresenter(analyticsManager, repository, historyModelMapper, schedulerProvider.getIoScheduler(), AndroidSchedulers.mainThread(), productListRepository)

        // Maps the stored history items to the list's models.
        @Provides
        fun provideRecentSearchMapper() = RecentSearchMapper()

        @Provides
        fun provideHistoryListMapper(mapper: DataMapper<HistoryItemDto, HistoryItem>) =
                HistoryItemListMapper(mapper)

        @Provides
        fun provideHistoryRepository(historyItemDtoPreferences: ValueStore<HistoryItemsDto>, historyListMapper: HistoryItemListMapper): SearchHistoryRepository =
                SearchHistoryRepository(historyItemDtoPreferences, historyListMapper)
    }
}
