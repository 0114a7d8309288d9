/*
 * Talks to the store-finder API for three lookups: nearby stores, a name search and one store by
 * id. Each lookup sends the current user's app site and country code and maps the JSON into domain
 * objects. Errors become the error mapper's exceptions before mapping. Only the nearby-stores
 * result is cached. A settings subscription opened at construction empties that cache and bumps a
 * generation counter, which stops responses requested before the change from refilling it.
 */
package com.zalmerix.external.repository.storefinder

import com.zalmerix.data.storefinder.StoreInfoJson
import com.zalmerix.data.storefinder.StoreInfoListJson
import com.zalmerix.data.storefinder.StoreInfoUniqueJson
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreListInfo
import com.zalmerix.domain.data.storefinder.StoreLocation
import com.zalmerix.domain.data.storefinder.StoreMapConfig
import com.zalmerix.domain.data.storefinder.StoreOpeningHours
import com.zalmerix.domain.data.storefinder.StoreSearchBound
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.StoreFinderApi
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Maps to and from store-finder related api-endpoints.
 */
class StoreFinderRepository(
        private val storeFinderEndpoint: StoreFinderApi,
        private val errorMapper: StoreFinderErrorMapper,
        private val settingsRepository: SettingsStore,
        private val ioScheduler: Scheduler) {

    /**
     * Last nearby-stores result; null sends the next getStoresByLocation call to the network. It
     * is written only under the instance lock.
     */
    private var cachedStoreInfoList: StoreListInfo? = null

    /**
     * Counts cache clears; a fetch compares the value it saw when built with the value when its
     * response arrives.
     */
    @Volatile
    private var cacheGeneration = 0

    init {
        // Subscribes for the repository's lifetime; each settings emission clears the cache,
        // whatever field changed.
        settingsRepository.observeUserSettings()
                .subscribe {
                    // Clear cache on (possible) user settings change
                    clearCache(it)
                }
    }

    /**
     * Returns the cached store list, or fetches it from the api if nothing is cached.
     *
     * @return A single which maps the json to an accessible value.
     */
    fun getStoresByLocation(maxResults: Int, latitude: String, longitude: String): Single<StoreListInfo> {
        // Copied to a local so the null check and the returned value use the same reference even
        // if clearCache runs in between.
        val cached = cachedStoreInfoList
        if (cached == null) {
            return fetchStoresByLocation(maxResults, latitude, longitude)
        }

        return Single.just(cached)
    }

    //region Get Stores By Location

    fun fetchStoresByLocation(maxResults: Int, latitude: String, longitude: String): Single<StoreListInfo> {
        // Read when the Single is built, not when subscribed. Example: built at generation 2,
        // settings emit and the counter becomes 3; the response is still mapped and returned but
        // not cached.
        val generation = cacheGeneration
        // The lock in the map makes the generation check and the cache write one step against
        // clearCache, which takes the same lock.
        return storeFinderEndpoint.findStoresByLocation(maxResults, latitude, longitude,
                settingsRepository.getUserSettings().appSite,
                settingsRepository.getUserSettings().countryISOCode)
                .subscribeOn(ioScheduler)
                .onErrorResumeNext { mapLocationError(it) }
                .map { synchronized(this) { if (generation == cacheGeneration) cacheStoreList(it) else toStoreListInfo(it) } }
    }

    /**
     * Replaces the failure with the mapper's exception, typed as the JSON Single so map can
     * follow.
     */
    private fun mapLocationError(throwable: Throwable) = Single.error<StoreInfoListJson>(errorMapper.handleException(throwable))

    private fun cacheStoreList(json: StoreInfoListJson): StoreListInfo {
        val storeInfoList = StoreFinderRepository@this.toStoreListInfo(json)
        cachedStoreInfoList = storeInfoList
        return storeInfoList
    }

    //endregion

    //region Search By Store Name

    /**
     * Searches the store list by search term.
     *
     * @param maxResults The max number of store-list items to retrieve.
     * @param searchTerm The store name to search for.
     * @return A single emitting the mapped store list.
     */
    fun searchStores(maxResults: Int, searchTerm: String): Single<StoreListInfo> {
        // Search results skip the cache; settings only affect the site and country read at call
        // time.
        return storeFinderEndpoint.findStoresByTerm(maxResults, searchTerm,
                settingsRepository.getUserSettings().appSite,
                settingsRepository.getUserSettings().countryISOCode)
                .subscribeOn(ioScheduler)
                .onErrorResumeNext { mapSearchError(it) }
                .map { mapStoreList(it) }
    }

    private fun mapSearchError(throwable: Throwable) = Single.error<StoreInfoListJson>(errorMapper.handleException(throwable))

    private fun mapStoreList(json: StoreInfoListJson): StoreListInfo {
        return toStoreListInfo(json)
    }

    //endregion

    //region Get Store By Id

    fun getStoreById(storeId: String, latitude: String, longitude: String): Single<StoreInfo> {
        // Sends the user's coordinates with the id and unwraps the single store from its response
        // envelope; nothing is cached.
        return storeFinderEndpoint.getStoreById(
                storeId,
                latitude,
                longitude,
                settingsRepository.getUserSettings().appSite,
                settingsRepository.getUserSettings().countryISOCode)
                .subscribeOn(ioScheduler)
                .onErrorResumeNext { mapStoreIdError(it) }
                .map { extractStore(it) }
    }

    private fun mapStoreIdError(throwable: Throwable): Single<StoreInfoUniqueJson> = Single.error(errorMapper.handleException(throwable))

    private fun extractStore(json: StoreInfoUniqueJson): StoreInfo {
        return toStoreInfo(json.store)
    }

    //endregion

    /**
     * Called on user settings updates, removes the cached store list info if available.
     *
     * @param settings The updated user settings.
     */
    private fun clearCache(settings: UserSettings) {
        // Because both sides hold this lock, a fetch whose check already passed has written its
        // result, which this clear then removes.
        synchronized(this) {
            cacheGeneration++
            cachedStoreInfoList = null
        }
    }

    /**
     * Converts every store in response order, then builds map bounds only when the response has a
     * search bound; otherwise mapConfig stays null.
     */
    private fun toStoreListInfo(json: StoreInfoListJson): StoreListInfo {
        val storeList = mutableListOf<StoreInfo>()
        json.stores.forEach { storeInfJson -> storeList.add(toStoreInfo(storeInfJson)) }

        var mapConfig: StoreMapConfig? = null
        val storeSearchBoundJson = json.mapConfig.searchBound
        if (storeSearchBoundJson != null) {
            mapConfig = StoreMapConfig(
                    StoreSearchBound(
                            StoreLocation(storeSearchBoundJson.northeast.lat, storeSearchBoundJson.northeast.long),
                            StoreLocation(storeSearchBoundJson.southwest.lat, storeSearchBoundJson.southwest.long)
                    )
            )
        }

        return StoreListInfo(storeList, mapConfig)
    }

    /**
     * Copies opening hours one for one in order and passes location, distances and ranges straight
     * through.
     */
    private fun toStoreInfo(json: StoreInfoJson): StoreInfo {
        val openingHours = mutableListOf<StoreOpeningHours>()
        json.openingHours.forEach { hoursJson ->
            openingHours.add(
                    StoreOpeningHours(hoursJson.day, hoursJson.openingTime, hoursJson.closingTime)
            )
        }
        return StoreInfo(json.name, json.address, json.phoneNumber, json.openStatus, openingHours,
                json.location.latitude, json.location.longitude, json.distanceMiles, json.distanceKM,
                json.ranges)
    }
}
