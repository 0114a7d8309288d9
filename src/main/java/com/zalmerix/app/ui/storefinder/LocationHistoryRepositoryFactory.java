/*
 * Builds a LocationHistoryItemListMapper by resolving the item-level DataMapper from its provider
 * and handing it to the store finder module's provideHistoryListMapper. Each get() goes through
 * provideRepository(), so every request makes a fresh provider lookup and a fresh module call.
 */
package com.zalmerix.app.ui.storefinder;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.search.history.LocationHistoryItemDto;
import com.zalmerix.domain.data.search.history.LocationHistoryItem;
import com.zalmerix.external.repository.history.mapper.LocationHistoryItemListMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocationHistoryRepositoryFactory implements Factory<LocationHistoryItemListMapper> {
  private final StoreFinderComponent2.StoreFinderModule module;

  private final Provider<DataMapper<LocationHistoryItemDto, LocationHistoryItem>> mapperProvider;

  public LocationHistoryRepositoryFactory(StoreFinderComponent2.StoreFinderModule module,
      Provider<DataMapper<LocationHistoryItemDto, LocationHistoryItem>> mapperProvider) {
    this.module = module;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public LocationHistoryItemListMapper get() {  
    return provideRepository();
  }

  public LocationHistoryItemListMapper provideRepository() {  
    // The item mapper is fetched inside this call rather than in the constructor, so it is
    // resolved only when a list mapper is requested. A null result from the module raises a
    // NullPointerException carrying the message.
    return Preconditions.checkNotNull(module.provideHistoryListMapper(mapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationHistoryItemListMapper> create(StoreFinderComponent2.StoreFinderModule module,
      Provider<DataMapper<LocationHistoryItemDto, LocationHistoryItem>> mapperProvider) {  
    return new LocationHistoryRepositoryFactory(module, mapperProvider);
  }
}
