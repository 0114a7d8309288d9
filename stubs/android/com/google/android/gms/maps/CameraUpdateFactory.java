// Stand-in for Maps' CameraUpdateFactory: camera moves to a point or to fit bounds (Web Mercator, 256 px tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(latLng, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom))));
    }

    /** Centres the bounds and takes the closest zoom that fits them inside the map less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> {
            double south = mercatorY(bounds.southwest.latitude);
            double north = mercatorY(bounds.northeast.latitude);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360.0;
            LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2.0))),
                    bounds.getCenter().longitude);
            float zoom = current.zoom;
            int innerWidth = width - 2 * padding;
            int innerHeight = height - 2 * padding;
            // When the map has no size, or the padding uses up all of it, the zoom stays as it was
            // here; the Maps SDK instead throws IllegalStateException if such an update is applied
            // before the map has been laid out.
            if (innerWidth > 0 && innerHeight > 0) {
                double zoomX = lngSpan == 0 ? MAX_ZOOM : log2(innerWidth * 360.0 / (256.0 * lngSpan));
                double zoomY = north == south ? MAX_ZOOM : log2(innerHeight * 2.0 * Math.PI / (256.0 * (north - south)));
                zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
            }
            return new CameraPosition(target, zoom);
        });
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
