/*
 * Supplies a DataMapper from LocationHistoryItemDto to LocationHistoryItem by asking the store
 * finder module for it. get() forwards to provideMapper(), which calls the module on every
 * request, and nothing here caches the result.
 */
package com.zalmerix.app.ui.storefinder;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.LocationHistoryItemDto;
import com.zalmerix.domain.data.search.history.LocationHistoryItem;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationHistoryMapperFactory implements Factory<DataMapper<LocationHistoryItemDto, LocationHistoryItem>> {
  private final StoreFinderComponent2.StoreFinderModule module;

  public LocationHistoryMapperFactory(StoreFinderComponent2.StoreFinderModule module) {
    this.module = module;
  }

  @Override
  public DataMapper<LocationHistoryItemDto, LocationHistoryItem> get() {  
    return provideMapper();
  }

  public DataMapper<LocationHistoryItemDto, LocationHistoryItem> provideMapper() {  
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so a null mapper never reaches the graph.
    return Preconditions.checkNotNull(module.provideHistoryItemMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataMapper<LocationHistoryItemDto, LocationHistoryItem>> create(
      StoreFinderComponent2.StoreFinderModule module) {  
    return new LocationHistoryMapperFactory(module);
  }
}
