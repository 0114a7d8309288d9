/*
 * Contract for a location source exposed through RxJava types: Maybe for a last known fix that may
 * be absent, Single for one-shot results, Observable for ongoing error, connection-state and
 * availability streams.
 */
package com.zalmerix.app.location

import android.content.Intent
import android.location.Location
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface LocationService {

    fun isConnected(): Boolean

    fun getServicesState(): LocationServicesState

    fun getLastKnownLocation(): Maybe<Location>

    fun disconnectClient()

    fun disconnect()

    fun observeLocation(): Single<Location>

    fun observeLocationUpdates(): Single<Location>

    fun observeErrors(): Observable<LocationError>

    fun observeAddress(): Single<String>

    fun observeConnectionState(): Observable<ConnectionState>

    fun observeAvailability(): Observable<Boolean>

    fun observePermissionGranted(): Single<Boolean>

    /**
     * Both mirror Activity result callbacks, for the implementation to receive forwarded
     * permission and activity results.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    companion object
}
