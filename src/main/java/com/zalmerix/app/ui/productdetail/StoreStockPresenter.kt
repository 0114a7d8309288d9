/*
 * Keeps a map from store id to geo point, filled from the store stock endpoint and read back by
 * id; location work is inherited from GeolocationPresenter.
 */
package com.zalmerix.app.ui.productdetail

import com.zalmerix.app.location.LocationService
import com.zalmerix.app.ui.webview.GeolocationPresenter
import com.zalmerix.data.storefinder.StoreStockGeoPoint
import com.zalmerix.external.api.StoreStockApi

class StoreStockPresenter constructor(
        locationProvider: LocationService,
        private val storeStockEndPoint: StoreStockApi): GeolocationPresenter(locationProvider) {

    private val geoPointsByStoreId = mutableMapOf<String, StoreStockGeoPoint>()

    fun loadStoreStock(url: String) {
        // If the call or its body is null, the map stays as it was. Entries are only added or
        // overwritten for a repeated store id and are never removed.
        storeStockEndPoint.getStoreStock(url)?.execute()?.body()?.let {
            for(storeInfo in it.data) {
                geoPointsByStoreId[storeInfo.storeId] = storeInfo.geoPoint
            }
        }
    }

    fun getGeoPoint(code: String): StoreStockGeoPoint? {
        return geoPointsByStoreId[code]
    }
}
