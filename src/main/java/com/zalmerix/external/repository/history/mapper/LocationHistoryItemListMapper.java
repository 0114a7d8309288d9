/*
 * Converts lists of location-history entries between DTO and domain form. Every element goes
 * through the injected single-item mapper, and the results are collected into a new ArrayList in
 * the same order; the input list is only read.
 */
package com.zalmerix.external.repository.history.mapper;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.LocationHistoryItemDto;
import com.zalmerix.domain.data.search.history.LocationHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryItemListMapper extends DataMapper<
        List<LocationHistoryItemDto>, List<LocationHistoryItem>> {

    private final DataMapper<LocationHistoryItemDto, LocationHistoryItem> itemMapper;

    public LocationHistoryItemListMapper(
            final DataMapper<LocationHistoryItemDto, LocationHistoryItem> itemMapper) {
        this.itemMapper = itemMapper;
    }

    @Override
    public List<LocationHistoryItem> mapToDomain(final List<LocationHistoryItemDto> collection) {
        // There is one output element per input element, so duplicates stay duplicated. An empty
        // list maps to an empty list, and a null list throws a NullPointerException at the loop.
        List<LocationHistoryItem> list = new ArrayList<LocationHistoryItem>();
        for (LocationHistoryItemDto historyItemDto : collection) {
            list.add(itemMapper.mapToDomain(historyItemDto));
        }
        return list;
    }

    @Override
    public List<LocationHistoryItemDto> mapToExternal(final List<LocationHistoryItem> collection) {
        List<LocationHistoryItemDto> list = new ArrayList<LocationHistoryItemDto>();
        for (LocationHistoryItem historyItem : collection) {
            list.add(itemMapper.mapToExternal(historyItem));
        }
        return list;
    }
}
