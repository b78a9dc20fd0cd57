/*
 * Places a marker for a geocoded address by turning its degrees into the integer microdegrees a
 * GeoPoint takes.
 */
package com.belverex.go2note.overlays;

import android.content.Context;
import android.location.Address;

import com.google.android.maps.GeoPoint;

/**
 * Marker of a found address, drawn at its coordinates.
 */
public class AddressOverlay extends SummaryMarkerOverlay
{
	public AddressOverlay(Address address, Context context, int drawable)
	{
		// The int cast truncates toward zero, so 52.5 degrees becomes 52500000.
		super(new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6)), context,
				drawable);
	}
}
