/*
 * Draws one bitmap marker with its bottom-center on a fixed geographic point, projected to screen
 * pixels on every draw and not rotated. The point is set at construction or through setSource and
 * read back with getAddress.
 */
package com.belverex.go2note.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class SummaryMarkerOverlay extends Overlay
{

	private GeoPoint source;

	/**
	 * Set and returned through setGeopoint and getGeopoint; draw never reads it.
	 */
	private GeoPoint geoPoint;

	private final Context context;

	private final int drawable;

	public SummaryMarkerOverlay(GeoPoint source, Context context, int drawable)
	{
		// Checked only when assertions are enabled; otherwise a null source is accepted.
		assert source != null;
		this.setSource(source);
		this.context = context;
		this.drawable = drawable;
	}

	@Override
	public void draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);

		Point locationPoint = new Point();
		Projection projection = mapView.getProjection();

		// getAddress returns source, the point the marker is anchored to.
		projection.toPixels(this.getAddress(), locationPoint);
		Bitmap markerImage = BitmapFactory.decodeResource(context.getResources(), drawable);
		// Centers the image horizontally and puts its bottom edge on the point, e.g. a 32×48 image
		// at (100,200) is drawn from (84,152).
		canvas.drawBitmap(markerImage, locationPoint.x - markerImage.getWidth() / 2,
				locationPoint.y - markerImage.getHeight(), null);
	}

	public void setSource(GeoPoint source)
	{
		this.source = source;
	}

	public GeoPoint getAddress()
	{
		return source;
	}

	public void setGeopoint(GeoPoint geoPoint)
	{
		this.geoPoint = geoPoint;
	}

	public GeoPoint getGeopoint()
	{
		return geoPoint;
	}
}
