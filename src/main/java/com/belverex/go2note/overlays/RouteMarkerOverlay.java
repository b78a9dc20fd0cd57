/*
 * Draws one bitmap marker at a fixed geographic point, rotated about that point by
 * RotatingMapView's current bearing so it turns with the rotated map. The image's bottom-center
 * sits on the point.
 */
package com.belverex.go2note.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.belverex.go2note.views.RotatingMapView;

public class RouteMarkerOverlay extends Overlay {

    private GeoPoint source;

    /**
     * Set and returned through setGeopoint and getGeopoint; draw never reads it.
     */
    private GeoPoint geoPoint;

    private final Context context;

    /**
     * Resource id, decoded into a bitmap on every draw.
     */
    private final int drawable;


    public RouteMarkerOverlay(GeoPoint source, Context context, int drawable) {
        // Checked only when assertions are enabled; otherwise a null source is accepted.
        assert source != null;
        this.setSource(source);
        this.context = context;
        this.drawable = drawable;
    }

    @Override
    public void draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        Point locationPoint = new Point();
        final Projection projection = mapView.getProjection();

        //Rotate the canvas around the marker point to align with current map bearing
        canvas.save();
        // toPixels fills locationPoint and returns it, so pnt and locationPoint are the same
        // object.
        Point pnt = projection.toPixels(source, locationPoint);
        Matrix m = canvas.getMatrix();
        // Rotating about the marker's pixel keeps that point fixed while the image turns by the
        // bearing in degrees.
        m.preRotate(RotatingMapView.getBearing(), pnt.x, pnt.y);
        canvas.setMatrix(m);
        Bitmap markerImage = BitmapFactory.decodeResource(context.getResources(), drawable);
        // Left is x − width/2 and top is y − height, e.g. a 32×48 image at (100,200) is drawn from
        // (84,152).
        canvas.drawBitmap(markerImage, locationPoint.x - markerImage.getWidth() / 2, locationPoint.y - markerImage.getHeight(), null);
        // Restoring undoes the rotation, so later drawing on this canvas is not rotated.
        canvas.restore();
    }

    public void setSource(GeoPoint source) {
        this.source = source;
    }

    public GeoPoint getAddress() {
        return source;
    }

    public void setGeopoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public GeoPoint getGeopoint() {
        return geoPoint;
    }
}
