package com.zalmerix.app.ui.tabhost.recentsearch

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.RecentSearchMapper
import com.zalmerix.data.mapper.DataMapper
import com.zalmerix.data.search.history.HistoryItemDto
import com.zalmerix.data.search.history.HistoryItemsDto
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.data.search.history.HistoryItem
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.external.repository.history.mapper.HistoryItemListMapper
import com.zalmerix.external.repository.history.mapper.SearchHistoryRepository
import com.zalmerix.external.repository.productlist.ProductListRepository
import io.reactivex.android.schedulers.AndroidSchedulers

interface RecentSearchModule {

    fun inject(target: RecentSearchFragment)

    class Provider(activity: BaseActivity) : ActivityModule(activity) {

        // Each call returns a new adapter with an empty list and no observer.
        fun provideAdapter() = RecentSearchListAdapter()

        // Both schedulers share one type, so their order is checked only by position: the io
        // scheduler comes before AndroidSchedulers.mainThread().
        fun providePresenter(analyticsManager: AnalyticsManager, repository: SearchHistoryRepository, historyModelMapper: RecentSearchMapper, schedulerProvider: SchedulerProvider, productListRepository: ProductListRepository) =
                RecentSearchPresenter(analyticsManager, repository, historyModelMapper, schedulerProvider.ioScheduler, AndroidSchedulers.mainThread(), productListRepository)

        fun provideHistoryListMapper(mapper: DataMapper<HistoryItemDto, HistoryItem>) =
                HistoryItemListMapper(mapper)

        // Built from the stored HistoryItemsDto value and the list mapper provided above.
        fun provideHistoryRepository(historyItemDtoPreferences: ValueStore<HistoryItemsDto>, historyListMapper: HistoryItemListMapper): SearchHistoryRepository =
                SearchHistoryRepository(historyItemDtoPreferences, historyListMapper)
    }
}
