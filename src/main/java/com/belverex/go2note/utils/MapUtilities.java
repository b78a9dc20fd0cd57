/*
 * Wraps a distance helper and checks whether the maps application is installed, telling the user
 * by a toast when it is not.
 */
package com.belverex.go2note.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.belverex.go2note.overlays.MyItemizedOverlay;

/**
 * Distances and the Google Maps application that navigation hands on to.
 */
public class MapUtilities
{
	private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

	private Context context;

	public MapUtilities(Context context)
	{
		this.context = context;
	}

	/**
	 * Distance between the two points in kilometres.
	 */
	public float getdistancePointToPoint(double currLatitude, double currLongitude, double noteLatitude,
			double noteLongitude)
	{
		// Delegates to MyItemizedOverlay.distancePointToPoint with the arguments in the same
		// order.
		return MyItemizedOverlay.distancePointToPoint(currLatitude, currLongitude, noteLatitude, noteLongitude);
	}

	public boolean isGoogleMapsInstalled()
	{
		try
		{
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch turns that into false.
			context.getPackageManager().getPackageInfo(GOOGLE_MAPS_PACKAGE, 0);
			return true;
		}
		catch (NameNotFoundException e)
		{
			return false;
		}
	}

	public void onGoogleMapsNotInstalled()
	{
		// The message goes through AppUtilities.cookToast with this instance's context.
		new AppUtilities(context).cookToast("Google Maps not installed");
	}
}
