package com.zalmerix.app.location

import android.content.Intent
import android.location.Location
import io.reactivex.l
import io.reactivex.r
import io.reactivex.y

/**
 * The host screen must pass its permission and activity results through onRequestPermissionsResult
 * and onActivityResult so the service sees the user's choice.
 */
interface LocationService {

    val isConnected: Boolean

    val servicesState: LocationServicesState

    val lastKnownLocation: l<Location>

    fun connect()

    fun disconnect()

    fun observeLocation(): y<Location>

    fun observeLocationUpdates(): y<Location>

    fun observeErrors(): r<LocationError>

    fun observeAddress(): y<String>

    fun observeConnectionState(): r<ConnectionState>

    fun observeAvailability(): r<Boolean>

    fun observePermissionGranted(): y<Boolean>

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    companion object
}
