/* Stand-in for the Google Maps API v1 add-on's ItemizedOverlay, which no registry serves. */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the bounds so that the bottom centre of the marker is on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public int getLatSpanE6() {
        return span(true);
    }

    public int getLonSpanE6() {
        return span(false);
    }

    /** How far the populated items reach in latitude or longitude. */
    private int span(boolean latitude) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (Item item : items) {
            int value = latitude ? item.getPoint().getLatitudeE6() : item.getPoint().getLongitudeE6();
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return items.isEmpty() ? 0 : max - min;
    }

    private Drawable markerOf(Item item) {
        return item.marker != null ? item.marker : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing in this stub, whereas the add-on's ItemizedOverlay also
        // draws each marker's shadow in that pass.
        if (shadow) return;
        for (Item item : items) {
            Point point = mapView.getProjection().toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(point.x, point.y);
            markerOf(item).draw(canvas);
            canvas.restore();
        }
    }

    /** Hands a tap on an item's marker, the topmost first, to onTap(index). */
    @Override
    public boolean onTap(GeoPoint tap, MapView mapView) {
        Point at = mapView.getProjection().toPixels(tap, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            Point point = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
            if (markerOf(items.get(i)).getBounds().contains(at.x - point.x, at.y - point.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
