/*
 * Extends the Google Maps MapView so that two touch-downs less than 250 ms apart zoom in around
 * the second touch point, while every touch event still goes on to MapView. setDoubleTap turns
 * this zoom on or off.
 */
package com.belverex.go2note.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * Map view that zooms in on a double tap.
 */
public class Go2NoteMapView extends MapView
{
	private long lastTouchTime = -1;
	private boolean doubleTap = true;
	
	public Go2NoteMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	int oldZoomLevel = -1;
	@Override
	
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		
		if(getZoomLevel()!=oldZoomLevel)
		{
			oldZoomLevel=getZoomLevel();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			long thisTime = System.currentTimeMillis();
			
			if(thisTime - lastTouchTime < 250 && doubleTap)
			{
				// Double tap. Zoom in at that location.
				getController().zoomInFixing((int)ev.getX(), (int)ev.getY());
				// The reset stops a quick third tap from counting as another double tap.
				lastTouchTime = -1;
			}
			else
			{
				lastTouchTime = thisTime;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setDoubleTap(boolean doubleTap)
	{
		this.doubleTap = doubleTap;
	}
}
