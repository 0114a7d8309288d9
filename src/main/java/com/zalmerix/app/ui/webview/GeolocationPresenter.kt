/*
 * Bridges a web page's geolocation prompt to the location service. requestPermission stores the
 * prompt's callback and origin and subscribes to the service's permission stream, answering the
 * page when that stream emits. grantPermission answers the stored prompt directly, and
 * stopLocationUpdates disconnects the service's client.
 */
package com.zalmerix.app.ui.webview

import android.webkit.GeolocationPermissions
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.location.LocationService

open class GeolocationPresenter constructor(
    private val locationProvider: LocationService
) : BasePresenter<BasePresenter.PresenterView>() {

    /**
     * Set only by requestPermission, so grantPermission throws NullPointerException if no prompt
     * has arrived yet.
     */
    private var permissionCallback: GeolocationPermissions.Callback? = null
    private var permissionOrigin: String? = null

    fun grantPermission(granted: Boolean) {
        // The final false tells WebView not to retain the answer, so the page is asked again on
        // later prompts.
        permissionCallback!!.invoke(permissionOrigin, granted, false)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        locationProvider.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun stopLocationUpdates() {
        locationProvider.disconnectClient()
    }

    fun requestPermission(callback: GeolocationPermissions.Callback, origin: String) {

        // kept so that a later permission result can still answer this prompt
        permissionCallback = callback
        permissionOrigin = origin

        // A false emission sends no reply here; only true or an error answers the page. The
        // subscription is handed to addDisposable so the presenter can release it.
        val subscription = locationProvider.observePermissionGranted()
            .subscribe({ granted ->
                if (granted) {
                    callback.invoke(origin, true, false)
                }
            }, {
                callback.invoke(origin, false, false)
            })

        addDisposable(subscription)
    }
}
