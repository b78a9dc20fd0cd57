/* Stand-in for the Google Maps API v1 add-on's MapController, which no registry serves. */
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.postInvalidate();
    }

    /** Moves at once (no animation is drawn), then runs the runnable. */
    public void animateTo(GeoPoint point, Runnable runnable) {
        setCenter(point);
        if (runnable != null) runnable.run();
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(mapView.getMaxZoomLevel(), zoomLevel));
        mapView.postInvalidate();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        int before = mapView.zoom;
        return setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = mapView.zoom;
        return setZoom(before - 1) != before;
    }

    /** Zooms in one level keeping the point under pixel (x, y) where it is. */
    public boolean zoomInFixing(int x, int y) {
        GeoPoint fixed = mapView.getProjection().fromPixels(x, y);
        GeoPoint center = mapView.center;
        if (!zoomIn()) return false;
        setCenter(new GeoPoint(fixed.getLatitudeE6() + (center.getLatitudeE6() - fixed.getLatitudeE6()) / 2,
                fixed.getLongitudeE6() + (center.getLongitudeE6() - fixed.getLongitudeE6()) / 2));
        return true;
    }

    /** The highest zoom at which the spans fit the view (256 pixels a side before layout). */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : 256;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : 256;
        int zoom = mapView.getMaxZoomLevel();
        while (zoom > 1 && (lonSpanE6 * Projection.scale(zoom) > width || latSpanE6 * Projection.scale(zoom) > height)) {
            zoom--;
        }
        setZoom(zoom);
    }
}
