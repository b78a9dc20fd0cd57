/*
 * Draws one straight route segment. Both ends are turned into screen pixels from the map's
 * projection on every draw, so the line follows panning and zooming.
 */
package com.belverex.go2note.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * One segment of a route, drawn as a line between its two points.
 */
public class MapRouteOverlay extends Overlay
{
	private final GeoPoint from;
	private final GeoPoint to;
	private final int color;

	/**
	 * @param mode 2 for a segment of the path, the only kind the route draws
	 * @param color the line's colour as RGB; it is drawn half opaque over the map
	 */
	public MapRouteOverlay(GeoPoint from, GeoPoint to, int mode, int color)
	{
		this.from = from;
		this.to = to;
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// The shadow pass is skipped, so the line is drawn once per frame, not twice.
		if (shadow)
			return;
		Projection projection = mapView.getProjection();
		Point start = projection.toPixels(from, null);
		Point end = projection.toPixels(to, null);
		// Anti-aliasing smooths the slanted edges of the line.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// Set after setColor, because setColor also takes alpha from the colour's top byte.
		// Setting 160 of 255 afterwards replaces whatever alpha the colour had.
		paint.setAlpha(160);
		// The width is in pixels, so the line keeps the same width at every zoom level.
		paint.setStrokeWidth(5);
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);
	}
}
