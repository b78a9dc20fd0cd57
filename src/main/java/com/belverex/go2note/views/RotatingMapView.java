/*
 * Turns everything its children draw by the negative of a bearing shared by all instances,
 * rotating about the view's centre.
 */
package com.belverex.go2note.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the route map and draws it turned about its centre, so that the bearing points up.
 */
public class RotatingMapView extends LinearLayout
{
	/**
	 * Static, so the route markers can turn back by the same angle.
	 */
	private static float bearing;

	public RotatingMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setBearing(float bearing)
	{
		// Writes the static field, so every instance uses the new angle. Nothing here calls
		// invalidate, so the angle shows on the next draw.
		RotatingMapView.bearing = bearing;
	}

	public static float getBearing()
	{
		return bearing;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Saving and restoring keeps the rotation from leaking into whatever draws after this
		// view.
		canvas.save();
		// A bearing of 90 rotates the canvas by -90 degrees, counterclockwise, about the centre
		// point.
		canvas.rotate(-bearing, getWidth() * 0.5f, getHeight() * 0.5f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
