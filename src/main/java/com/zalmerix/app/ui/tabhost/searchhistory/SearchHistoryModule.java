/*
 * Dagger module that binds the DataMapper from HistoryItemDto to HistoryItem to a
 * HistoryItemMapper.
 */
package com.zalmerix.app.ui.tabhost.searchhistory;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.HistoryItemDto;
import com.zalmerix.domain.data.search.history.HistoryItem;
import com.zalmerix.external.repository.history.mapper.HistoryItemMapper;

import dagger.Module;
import dagger.Provides;

@Module
public class SearchHistoryModule {
    /**
     * Unscoped, so each request yields a new HistoryItemMapper.
     */
    @Provides
    DataMapper<HistoryItemDto, HistoryItem> createMapper() {
        return new HistoryItemMapper();
    }
}
