package com.zalmerix.app.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Map helpers for the store finder: the "lat,lng" form the directions call takes, and the maps
 * API's encoded polylines turned back into points.
 */
object MapsUtils {

    @JvmStatic
    fun toLatLngString(location: Location): String = "${location.latitude},${location.longitude}"

    /**
     * Each coordinate is a delta of the previous one, scaled by 1e5, zig-zag signed and written in
     * 5-bit chunks offset by 63, with 0x20 marking that another chunk follows.
     */
    @JvmStatic
    fun decode(encoded: String): List<LatLng> {
        val points = mutableListOf<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            val deltas = IntArray(2)
            for (i in 0..1) {
                var shift = 0
                var result = 0
                var chunk: Int
                do {
                    chunk = encoded[index++].code - 63
                    result = result or ((chunk and 0x1f) shl shift)
                    shift += 5
                } while (chunk >= 0x20)
                deltas[i] = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            }
            lat += deltas[0]
            lng += deltas[1]
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
