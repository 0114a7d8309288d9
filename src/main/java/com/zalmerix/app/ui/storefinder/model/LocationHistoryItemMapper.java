/*
 * Turns a list of location history items into display models, one model per item in input order,
 * each built only from that item's query.
 */
package com.zalmerix.app.ui.storefinder.model;

import com.zalmerix.app.base.ui.mapping.Mapper;
import com.zalmerix.domain.data.search.history.LocationHistoryItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LocationHistoryItemMapper implements Mapper<List<LocationHistoryItemModel>, List<LocationHistoryItem>> {
	@Inject
	public LocationHistoryItemMapper() {
	}

	@Override
	public List<LocationHistoryItemModel> map(List<LocationHistoryItem> itemsList) {
		List<LocationHistoryItemModel> models = new ArrayList<>();
		for (LocationHistoryItem item : itemsList) {
			models.add(mapItem(item));
		}
		return models;
	}

	public LocationHistoryItemModel mapItem(LocationHistoryItem item){
		return new LocationHistoryItemModel(item.getQuery());
	}
}
