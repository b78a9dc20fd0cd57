/*
 * Holds one note's text, completion flag, address text and coordinates, plus its database id once
 * it is stored. Coordinates come either from the full constructor when rows are loaded or from
 * setAddress. hasLocation treats 0,0 as no place at all.
 */
package com.belverex.go2note.note;

import android.location.Address;

/**
 * A note, its completion and the place it is tied to. Coordinates of 0,0 mean no location.
 */
public class Go2Notes
{
	/**
	 * Stays 0 until the note is stored.
	 */
	private long id;
	private String note;
	private boolean complete;
	private String address;
	private double latitude;
	private double longitude;

	public Go2Notes(String note)
	{
		// A note built from text alone is not complete, has no address and sits at 0,0, so
		// hasLocation is false.
		this.note = note;
	}

	public Go2Notes(long id, String note, boolean complete, String address, double latitude, double longitude)
	{
		this(note);
		this.id = id;
		this.complete = complete;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getAddress()
	{
		return address;
	}

	/**
	 * Takes the address lines, joined as the details screen shows them, and its coordinates. Null
	 * clears the text only.
	 */
	public void setAddress(Address address)
	{
		if (address == null)
		{
			// Coordinates are kept, so hasLocation can stay true after the text is cleared.
			this.address = null;
			return;
		}
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
			sb.append(address.getAddressLine(i) + " ");
		this.address = sb.toString();
		latitude = address.getLatitude();
		longitude = address.getLongitude();
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public boolean hasAddress()
	{
		return address != null;
	}

	public boolean hasLocation()
	{
		// A point exactly at 0,0 is therefore treated as no location.
		return latitude != 0 || longitude != 0;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public void toggleComplete()
	{
		complete = !complete;
	}
}
