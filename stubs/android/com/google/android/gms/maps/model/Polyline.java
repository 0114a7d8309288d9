// Stand-in for Maps' Polyline: a line kept by its map, never drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final Runnable onRemove;

    /** Not in the real API: the map makes its lines; onRemove takes the line off it. */
    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.points = options.getPoints();
        this.color = options.getColor();
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        onRemove.run();
    }
}
