/* Stand-in for the Google Maps API v1 add-on's OverlayItem, which no registry serves. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Keeps point, title, snippet and marker; no getMarker, unlike the add-on.
 */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
