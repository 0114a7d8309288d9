/*
 * Wraps Google Play services location, permission and settings APIs behind the Rx streams of
 * LocationService. observePermissionGranted and observeAddress call connectClient, which connects
 * a GoogleApiClient. Its onConnected callback then checks permissions and either pushes a state
 * into stateSubject or asks for permissions, and onRequestPermissionsResult stores the outcome and
 * re-runs onConnected. Once the state is CONNECTED, observePermissionGranted checks the device
 * location settings and may start a system resolution whose result must be forwarded to
 * onActivityResult. observeAddress turns the last known location into a country code. The activity
 * is held weakly but dereferenced with !!, so most calls need it still alive.
 */
package com.zalmerix.app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.zalmerix.app.util.logLifecycle
import com.zalmerix.logging.Logger
import com.zalmerix.domain.settings.SettingsStore
import com.tigerspike.newlook.R
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

class GoogleLocationProvider(private val activityRef: WeakReference<Activity>, private val settingsRepository: SettingsStore) : GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationService {

    /**
     * Request codes used to recognise the results routed back through onRequestPermissionsResult
     * and onActivityResult.
     */
    companion object {
        private const val TAG = "GoogleLocationProvider"
        private const val LOCATION_PERMISSION_REQUEST = 980
        private const val REQUEST_CHECK_SETTINGS = 1958
    }

    /**
     * Both coarse and fine are requested together, and onConnected treats holding either one as
     * enough.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Emits the any-granted outcome of each permission result for observeAvailability; being a
     * PublishSubject, a late subscriber misses results that came earlier.
     */
    private val requiredPermissionsResult: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * A BehaviorSubject, so each new subscriber gets the current state at once; the combineLatest
     * chains in observeAddress and observePermissionGranted need that value to start emitting.
     */
    private val stateSubject: BehaviorSubject<ConnectionState> = BehaviorSubject.create()
    private val errorSubject: PublishSubject<LocationError> = PublishSubject.create()

    private var googleApiClient: GoogleApiClient? = null
    private var fragment: Fragment? = null
    /**
     * Assigned only when a settings resolution is started, and completed later by
     * onActivityResult.
     */
    private lateinit var locationSettingsEmitter: SingleEmitter<Boolean>
    /**
     * Set by getLastKnownLocation when GPS is enabled and completed from the location callback.
     */
    private var locationUpdatesEmitter: MaybeEmitter<Location>? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Filled by observeLocation, while lastLocationUpdate is filled by the update callback;
     * observeLocationUpdates reads both in that order.
     */
    private var lastLocationCached: Location? = null
    private var lastLocationUpdate: Location? = null
    /**
     * Set to true whenever any permission result arrives; nothing in this class reads it.
     */
    var permissionRequestHandled : Boolean = false

    init {
        // The empty subscribes keep these logging side effects running for every state and error,
        // with or without outside subscribers.
        stateSubject.doOnNext { Logger.log(TAG, "stateSubject: $it") }.subscribe()
        errorSubject.doOnNext { Logger.log(TAG, "errorSubject: $it") }.subscribe()
        stateSubject.onNext(ConnectionState.IDLE)
    }

    /**
     * When a fragment is set, permission requests go through it, so the result arrives in that
     * fragment's callback rather than the activity's.
     */
    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * Reached from the client's connect callback, from connectClient when the client is already
     * connected or connecting, and again after a permission grant.
     */
    override fun onConnected(bundle: Bundle?) {
        // none() is true only when neither permission is granted, so granting coarse alone already
        // counts as permitted.
        val noPermissionGranted = requiredPermissions.none {
            val activity = activityRef.get()!!
            ActivityCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }

        // Ask only when there are permissions to request and none of them is granted yet
        val shouldAskPermission = requiredPermissions.isNotEmpty() && noPermissionGranted

        // Three outcomes: no permission with a stored denial and no rationale shows the settings
        // dialog; no permission otherwise asks the system; any permission held reports CONNECTED.
        if (shouldAskPermission) {
            if (shouldRequestPermissionRationale()) {
                showLocationSettingsDialog()
                stateSubject.onNext(ConnectionState.NO_PERMISSION_AGAIN)
            } else {
                requestLocationPermissions()
            }
        } else {
            stateSubject.onNext(ConnectionState.CONNECTED)
        }
    }

    /**
     * Returns true only when the stored denied flag is true and the system reports no rationale is
     * due; since the flag is already known true, the expression equals denied && !rationale.
     * Example: denied=true, rationale=true gives false, so the normal request is shown again.
     */
    private fun shouldRequestPermissionRationale(): Boolean {
        val isLocationAlreadyGranted = settingsRepository.getAppSettings().isLocationPermissionDenied
        // Only coarse location is consulted for the rationale.
        val shouldShowPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get()!!, Manifest.permission.ACCESS_COARSE_LOCATION)

        Logger.log(TAG, "isLocationAlreadyGranted=$isLocationAlreadyGranted, shouldShowPermissionRationale=$shouldShowPermissionRationale")

        return isLocationAlreadyGranted && isLocationAlreadyGranted != shouldShowPermissionRationale
    }

    private fun requestLocationPermissions() {
        // requestPermissions returns Unit, so the elvis branch runs only when no fragment is set.
        fragment?.requestPermissions(requiredPermissions, LOCATION_PERMISSION_REQUEST) ?: ActivityCompat.requestPermissions(activityRef.get()!!, requiredPermissions, LOCATION_PERMISSION_REQUEST)
    }

    /**
     * An empty grantResults array, as from an interrupted request, takes neither branch but still
     * emits false to observeAvailability.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionRequestHandled = true
        val granted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }

        if(granted){
            val settings = settingsRepository.getAppSettings()
            settings.isLocationPermissionDenied = false
            settingsRepository.setAppSettings(settings)
            // Re-entering onConnected re-checks permissions and, now that one is granted, pushes
            // CONNECTED.
            onConnected(null)
        }else if (grantResults.isEmpty().not()) {
            errorSubject.onNext(LocationError(LocationErrorType.PERMISSION_ERROR, "Error, permissions not granted."))
            stateSubject.onNext(ConnectionState.NO_PERMISSION)
            val settings = settingsRepository.getAppSettings()
            settings.isLocationPermissionDenied = true
            settingsRepository.setAppSettings(settings)
        }

        requiredPermissionsResult.onNext(granted)
    }

    /**
     * Not cancelable, so only its two buttons close it; it is shown while stateSubject reports
     * NO_PERMISSION_AGAIN.
     */
    private fun showLocationSettingsDialog() {
        val builder = AlertDialog.Builder(activityRef.get()!!)
        val applicationContext = activityRef.get()!!.applicationContext
        val inflater = LayoutInflater.from(applicationContext)
        val dialogView = inflater.inflate(R.layout.location_settings_dialog, null)

        builder.setView(dialogView)
        builder.setCancelable(false)

        val dialog = builder.create()

        dialogView.findViewById<TextView>(R.id.settings_title)!!.text = applicationContext.getString(R.string.store_finder_change_device_settings_title)
        dialogView.findViewById<TextView>(R.id.settings_msg)!!.text = applicationContext.getString(R.string.store_finder_change_device_settings_msg)

        dialogView.findViewById<Button>(R.id.settings_not_now_cta)!!.setOnClickListener {
            dialog.dismiss()
        }
        // Opens this app's details page in system settings, where the user can grant the location
        // permission by hand.
        dialogView.findViewById<Button>(R.id.settings_settings_cta)!!.setOnClickListener {
            dialog.dismiss()

            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activityRef.get()!!.packageName, null)
            ContextCompat.startActivity(activityRef.get()!!, intent, null)
        }

        dialog.show()
    }

    /**
     * Both connection failures report DISCONNECTED, which observePermissionGranted maps to false.
     */
    override fun onConnectionSuspended(cause: Int) {
        stateSubject.onNext(ConnectionState.DISCONNECTED)
        errorSubject.onNext(LocationError(LocationErrorType.CONNECTION_SUSPENDED, "error connection suspended"))
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        stateSubject.onNext(ConnectionState.DISCONNECTED)
        errorSubject.onNext(LocationError(LocationErrorType.CONNECTION_ERROR, "error connection [" + connectionResult.errorCode + "] " + connectionResult.errorMessage))
    }

    override fun observeErrors(): Observable<LocationError> = errorSubject

    override fun observeAvailability(): Observable<Boolean> = requiredPermissionsResult

    override fun observeConnectionState(): Observable<ConnectionState> = stateSubject

    /**
     * Keeps the client object after disconnecting, so a later connectClient reuses it; the reset
     * to IDLE lets combined chains ignore the old state.
     */
    override fun disconnectClient() {
        googleApiClient?.let {
            if (it.isConnected || it.isConnecting) {
                it.disconnect()
            }
        }

        fragment = null

        stateSubject.onNext(ConnectionState.IDLE)
    }

    /**
     * Only the GPS provider is checked, so a device with only network location on reports
     * DISABLED.
     */
    override fun getServicesState(): LocationServicesState {
        val locationManager = activityRef.get()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            LocationServicesState.ENABLED
        else
            LocationServicesState.DISABLED
    }

    /**
     * Reflects only the fine-location permission, not whether the API client is connected.
     */
    override fun isConnected(): Boolean {
        val activity = activityRef.get()!!
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Succeeds with the first location from the first update batch, and completes empty when fine
     * permission is missing or GPS is off; updates keep running until disconnect removes the
     * callback.
     */
    @SuppressLint("MissingPermission")
    override fun getLastKnownLocation(): Maybe<Location> {
        return Maybe.create<Location> { emitter ->
            if (ContextCompat.checkSelfPermission(activityRef.get()!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activityRef.get()!!)
                val mLocationRequest = LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    interval = 5 * 1000 // 5 seconds, in milliseconds
                    fastestInterval = 2500 // 2.5 second, in milliseconds
                }

                // Each call replaces the callback, so disconnect can remove only the one
                // registered last.
                locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult?) {
                        locationResult?.let {
                            // The loop with break takes only the first location of the batch.
                            for (location in locationResult.locations) {
                                lastLocationUpdate = location
                                break
                            }
                            locationUpdatesEmitter?.onSuccess(lastLocationUpdate!!)
                        } ?: locationUpdatesEmitter?.onComplete()
                    }
                }

                // Updates are requested before the GPS check below, so they are registered even
                // when the Maybe then completes at once.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null /* Looper */)

                val locationManager = activityRef.get()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationUpdatesEmitter = emitter
                } else {
                    emitter.onComplete()
                }
            } else {
                emitter.onComplete()
            }
        }
    }

    /**
     * Stops only the updates started by getLastKnownLocation; the GoogleApiClient stays as it is.
     */
    @Suppress("MissingPermission")
    override fun disconnect() {
        locationCallback?.let {
            val activity =  activityRef.get()!!
            LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(locationCallback)
        }
    }

    /**
     * The first source starts the connection and emits true, or errors when GPS is off;
     * combineLatest waits until stateSubject is CONNECTED, then one last location is fetched and
     * geocoded, and firstOrError ends the chain after one result.
     */
    override fun observeAddress(): Single<String> = Observable.combineLatest(Observable.create<Boolean> {
        val locationManager = activityRef.get()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            connectClient()

            it.onNext(true)
        } else {
            errorSubject.onNext(LocationError(LocationErrorType.LOCATION_SERVICES_DISABLED, "Error, location services not enabled"))
            it.onError(IllegalStateException("Location services not enabled"))
        }
    }, stateSubject.distinctUntilChanged(), BiFunction<Boolean, ConnectionState, Boolean> { connected, connectionState ->
        connected && connectionState == ConnectionState.CONNECTED
    }).filter { it }
        .flatMapSingle { observeLocation() }
        .flatMap {
            // The geocoder lookup runs synchronously inside this step, on whichever thread
            // delivered the location.
            Observable.just(getCountryCodeFromLocation(it))
        }
        .firstOrError()

    /**
     * One-shot read of the fused last location; a null result, as when no fix is stored yet, is
     * turned into an error.
     */
    override fun observeLocation(): Single<Location> = Single.create<Location> { emitter ->
        @SuppressLint("MissingPermission")
        val activity = activityRef.get()!!
        LocationServices.getFusedLocationProviderClient(activity).lastLocation.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                lastLocationCached = task.result
                emitter.onSuccess(task.result!!)
            } else {
                val exception = task.exception ?: IllegalStateException("location result is null")
                Logger.log(TAG, exception, "Error unexpected on getting current position")

                emitter.onError(exception)
            }
        }
    }

    /**
     * Prefers the location from observeLocation, then the one from updates, and only then asks for
     * a fresh one; neither cache is cleared here.
     */
    override fun observeLocationUpdates(): Single<Location> {
        return if (lastLocationCached != null) {
            Single.just(lastLocationCached)
        } else {
            return if (lastLocationUpdate != null) {
                Single.just(lastLocationUpdate)
            } else {
                observeLocation()
            }
        }
    }

    /**
     * Asks for up to 10 addresses and returns the first non-empty country code, or an empty string
     * when the location is null or no result has one.
     */
    private fun getCountryCodeFromLocation(location: Location?): String {
        var countryCode = ""

        if (location != null) {
            val geocoder = Geocoder(activityRef.get()!!)
            val geoResults = geocoder.getFromLocation(location.latitude, location.longitude, 10).orEmpty()

            if (geoResults.size > 0) {
                geoResults.forEach {
                    if (!it.countryCode.isNullOrEmpty()) return it.countryCode
                }
            }
        }

        return countryCode
    }

    /**
     * Resolves to true once the location settings are satisfied, and to false when the first
     * non-IDLE state is not CONNECTED or the settings resolution is declined.
     */
    override fun observePermissionGranted(): Single<Boolean> {
        //Connect to play api services
        val connectFromEvent = Observable.defer({
            Observable.create<Boolean> {
                connectClient()

                it.onNext(true)
            }
        })

        // connectFromEvent only ever emits true, so the combiner just passes the state through;
        // the IDLE that connectClient pushes first is filtered out below.
        val connectState = Observable.combineLatest(stateSubject.logLifecycle("stateSubject").distinctUntilChanged(), connectFromEvent, BiFunction<ConnectionState, Boolean, ConnectionState> { connectState, connected ->
            if (!connected) ConnectionState.IDLE else connectState
        })

        // Runs a fresh settings check for every subscription, using a 10 s interval and a 5 s
        // fastest interval.
        val requestLocationSettings = Single.create<Boolean> { emitter ->
            val settingsRequest = LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 10 * 1000 // 10 seconds, in milliseconds
                fastestInterval = 5 * 1000 // 5 seconds, in milliseconds
            }

            val msg = LocationSettingsRequest.Builder().addLocationRequest(settingsRequest).apply {
                setAlwaysShow(true)
            }.build()

            val task = LocationServices.getSettingsClient(activityRef.get()!!).checkLocationSettings(msg)
            task.addOnCompleteListener {
                try {
                    val response = task.getResult(ApiException::class.java)
                    Logger.log(TAG, "Location settings satisfied, is location present ${response?.locationSettingsStates?.isLocationPresent}")
                    emitter.onSuccess(true)
                } catch (e: ApiException) {
                    when (e.statusCode) {
                        // A fixable setting stores the emitter and opens the system dialog; the
                        // answer comes back through onActivityResult with REQUEST_CHECK_SETTINGS.
                        CommonStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                val resolvable = e as ResolvableApiException
                                locationSettingsEmitter = emitter

                                resolvable.startResolutionForResult(activityRef.get()!!, REQUEST_CHECK_SETTINGS)
                            } catch (e: Exception) {
                                emitter.onError(IllegalStateException("Unable to satisfy location settings", e))
                            }
                        }
                        // Settings that cannot be changed from here end the Single with an error.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> emitter.onError(IllegalStateException("Unable to change location settings"))
                        else -> emitter.onError(e)
                    }
                }
            }
        }

        // Only the first non-IDLE state counts: CONNECTED runs the settings check, while
        // NO_PERMISSION, NO_PERMISSION_AGAIN and DISCONNECTED give false.
        return connectState.logLifecycle("connectStateCombined").filter { it != ConnectionState.IDLE }.flatMapSingle {
            when (it) {
                ConnectionState.CONNECTED -> requestLocationSettings.logLifecycle("requestLocationSettings")
                else -> Single.just(false)
            }
        }.firstOrError()
    }

    /**
     * The host must forward its results here. On OK it waits for one location fix: a fix gives
     * true, an error is passed on, and an empty completion (GPS off or no permission) gives false.
     * Each case removes the update callback, and any other request or result code gives false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log(TAG, "Location settings resolution: $requestCode, $resultCode")

        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            getLastKnownLocation().subscribe({
                disconnect()
                locationSettingsEmitter.onSuccess(true)
            }, {
                disconnect()
                locationSettingsEmitter.onError(it)
            }, {
                disconnect()
                locationSettingsEmitter.onSuccess(false)
            })
        } else {
            locationSettingsEmitter.onSuccess(false)
        }
    }

    /**
     * Pushing IDLE first makes a later CONNECTED pass distinctUntilChanged even if the previous
     * state was already CONNECTED, for example CONNECTED, IDLE, CONNECTED.
     */
    private fun connectClient() {
        stateSubject.onNext(ConnectionState.IDLE)

        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(activityRef.get()!!)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
        }

        // For a client that is still connecting, onConnected runs now and may run again when the
        // client's own callback fires.
        if (googleApiClient!!.isConnected || googleApiClient!!.isConnecting) {
            onConnected(null)
        } else {
            googleApiClient!!.connect()
        }
    }
}
