package com.zalmerix.app.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng

object MapsUtils {

    fun toLatLngString(location: Location): String = "${location.latitude},${location.longitude}"

    /**
     * Reads a route in the encoded polyline format of the directions API: per point, the
     * latitude and longitude change in 1e-5 degrees, each a zig-zag number in 5-bit groups.
     */
    fun decode(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            val values = IntArray(2)
            for (i in 0..1) {
                var result = 0
                var shift = 0
                var b: Int
                do {
                    b = encoded[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)
                values[i] = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            }
            lat += values[0]
            lng += values[1]
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
