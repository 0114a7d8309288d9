/*
 * Supplies the mapper from HistoryItemDto to HistoryItem out of SearchHistoryModule, either via
 * get and provideMapper, which reject a null result, or via the static create, which calls the
 * module directly without that check.
 */
package com.zalmerix.app.ui.tabhost.searchhistory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.HistoryItemDto;
import com.zalmerix.domain.data.search.history.HistoryItem;

public final class SearchHistoryMapperFactory implements Factory
{
    private SearchHistoryModule module;

    public SearchHistoryMapperFactory(SearchHistoryModule module)
    {
        this.module = module;
    }

    @Override
    public Object get()
    {
        return provideMapper();
    }

    public DataMapper<HistoryItemDto, HistoryItem> provideMapper()
    {
        return Preconditions.checkNotNull(module.createMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DataMapper<HistoryItemDto, HistoryItem> create(SearchHistoryModule module)
    {
        return module.createMapper();
    }

}
