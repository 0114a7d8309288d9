/*
 * Maps one search-history entry by its query text alone, so the DTO's date is dropped on the way
 * in and replaced with the current time on the way out.
 */
package com.zalmerix.external.repository.history.mapper;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.HistoryItemDto;
import com.zalmerix.domain.data.search.history.HistoryItem;

import java.util.Date;

public class HistoryItemMapper extends DataMapper<HistoryItemDto, HistoryItem> {

    @Override
    public HistoryItem mapToDomain(final HistoryItemDto external) {
        return new HistoryItem(external.getQuery());
    }

    @Override
    public HistoryItemDto mapToExternal(final HistoryItem domain) {
        return new HistoryItemDto(domain.getQuery(), new Date());
    }
}
