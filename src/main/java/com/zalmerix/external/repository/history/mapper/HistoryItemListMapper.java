/*
 * Converts whole lists of search-history entries between DTO form and domain form by passing each
 * element to the single-item mapper given at construction. Both directions build a new ArrayList
 * in the input's iteration order.
 */
package com.zalmerix.external.repository.history.mapper;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.HistoryItemDto;
import com.zalmerix.domain.data.search.history.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryItemListMapper extends DataMapper<
        List<HistoryItemDto>, List<HistoryItem>> {

    private final DataMapper<HistoryItemDto, HistoryItem> itemMapper;

    public HistoryItemListMapper(
            final DataMapper<HistoryItemDto, HistoryItem> itemMapper) {
        this.itemMapper = itemMapper;
    }

    @Override
    public List<HistoryItem> mapToDomain(final List<HistoryItemDto> collection) {
        // An empty input yields an empty list, and a null input throws a NullPointerException in
        // the loop.
        List<HistoryItem> list = new ArrayList<HistoryItem>();
        for (HistoryItemDto historyItemDto : collection) {
            list.add(itemMapper.mapToDomain(historyItemDto));
        }
        return list;
    }

    @Override
    public List<HistoryItemDto> mapToExternal(final List<HistoryItem> collection) {
        List<HistoryItemDto> list = new ArrayList<HistoryItemDto>();
        for (HistoryItem historyItem : collection) {
            list.add(itemMapper.mapToExternal(historyItem));
        }
        return list;
    }
}
