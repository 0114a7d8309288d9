/*
 * Produces the LocationHistoryRepository for the store finder by combining a ValueStore of
 * LocationHistoryItemsDto with a LocationHistoryItemListMapper. On each get(), both providers are
 * resolved and passed in that order to the module's provideSearchHistoryRepository, and the result
 * is null-checked before it is returned.
 */
package com.zalmerix.app.ui.storefinder;

import com.zalmerix.data.search.history.LocationHistoryItemsDto;
import com.zalmerix.external.repository.ValueStore;
import com.zalmerix.external.repository.history.mapper.LocationHistoryItemListMapper;
import com.zalmerix.external.repository.history.mapper.LocationHistoryRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SearchHistoryRepositoryFactory implements Factory<LocationHistoryRepository> {
  private final StoreFinderComponent2.StoreFinderModule module;

  /**
   * This provider yields the ValueStore that is passed as the first argument to the module,
   * whatever its field name suggests.
   */
  private final Provider<ValueStore<LocationHistoryItemsDto>> historyRepositoryProvider;

  private final Provider<LocationHistoryItemListMapper> mapperProvider;

  public SearchHistoryRepositoryFactory(StoreFinderComponent2.StoreFinderModule module,
      Provider<ValueStore<LocationHistoryItemsDto>> historyRepositoryProvider,
      Provider<LocationHistoryItemListMapper> mapperProvider) {
    this.module = module;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public LocationHistoryRepository get() {  
    return provideHistoryRepository();
  }

  public LocationHistoryRepository provideHistoryRepository() {  
    // Arguments are positional: the ValueStore goes first and the list mapper second, matching the
    // module method. A null return throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideSearchHistoryRepository(historyRepositoryProvider.get(), mapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationHistoryRepository> create(StoreFinderComponent2.StoreFinderModule module,
      Provider<ValueStore<LocationHistoryItemsDto>> historyRepositoryProvider,
      Provider<LocationHistoryItemListMapper> mapperProvider) {  
    return new SearchHistoryRepositoryFactory(module, historyRepositoryProvider, mapperProvider);
  }
}
