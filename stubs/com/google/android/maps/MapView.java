/*
 * Stand-in for the Google Maps API v1 add-on's MapView, which no registry serves. No tiles are
 * fetched or drawn: it keeps a centre and a zoom, draws its overlays and hands taps to them.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        // Fixed at 21 in this stub, whereas the add-on's maximum depends on the map at the centre.
        return 21;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    /** A touch that lifts where it went down is a tap on the overlays, the topmost first. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled. A drag never pans the map in this stub, unlike the add-on's
        // MapView, which scrolls as it is dragged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
            List<Overlay> tapped = new ArrayList<Overlay>(overlays);
            for (int i = tapped.size() - 1; i >= 0; i--) {
                if (tapped.get(i).onTap(point, this)) break;
            }
        }
        return true;
    }
}
