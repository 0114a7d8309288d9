/*
 * Maps one location-history entry by its query text alone. mapToDomain ignores the DTO's date,
 * while mapToExternal stamps a new Date at call time, so a round trip does not keep the original
 * time.
 */
package com.zalmerix.external.repository.history.mapper;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.LocationHistoryItemDto;
import com.zalmerix.domain.data.search.history.LocationHistoryItem;

import java.util.Date;

public class LocationHistoryItemMapper extends DataMapper<LocationHistoryItemDto, LocationHistoryItem> {

    @Override
    public LocationHistoryItem mapToDomain(final LocationHistoryItemDto external) {
        return new LocationHistoryItem(external.getQuery());
    }

    @Override
    public LocationHistoryItemDto mapToExternal(final LocationHistoryItem domain) {
        return new LocationHistoryItemDto(domain.getQuery(), new Date());
    }
}
