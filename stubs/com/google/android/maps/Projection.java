/*
 * Stand-in for the Google Maps API v1 add-on's Projection, which no registry serves: a plain
 * equirectangular projection about the map's centre, 256 pixels for the world at zoom 0.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /** Pixels for one microdegree at the map's zoom. */
    static double scale(int zoom) {
        return 256.0 * (1 << zoom) / 360e6;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        double scale = scale(mapView.getZoomLevel());
        GeoPoint center = mapView.getMapCenter();
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = scale(mapView.getZoomLevel());
        GeoPoint center = mapView.getMapCenter();
        return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale),
                (int) Math.round(center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale));
    }
}
