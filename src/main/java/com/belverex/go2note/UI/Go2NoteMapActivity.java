/*
 * Shows the user's notes on a map as markers colored by distance from the current location, and
 * lets the menu narrow them to one distance band. displayGo2NoteMarkers builds an itemized overlay
 * from the application's notes and a freshly read location, then zooms to fit it and centers on
 * the average marker position. The menu cases rebuild that overlay from the stored notes and
 * location. A bound location service, reached through a broadcast receiver registered between
 * onResume and onPause, refreshes the stored location and turns its listeners on or off with the
 * screen. Static fields hold the map view, application and own-location overlay so that the static
 * getCurrentLocation can read them.
 */
package com.belverex.go2note.UI;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentMapActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.belverex.go2note.Go2NoteApplication;
import com.belverex.go2note.R;
import com.belverex.go2note.note.Go2Notes;
import com.belverex.go2note.overlays.MyItemizedOverlay;
import com.belverex.go2note.services.LocationUpaterService;
import com.belverex.go2note.utils.Constants;
import com.belverex.go2note.views.Go2NoteMapView;

import java.util.ArrayList;
import java.util.List;

public class Go2NoteMapActivity extends FragmentMapActivity
{
	/**
	 * Created in setUpViews and read by the static getCurrentLocation, so that method needs
	 * onCreate to have run; the lifecycle methods check it for null.
	 */
	private static MyLocationOverlay myLocationOverlay = null;
	private List<Overlay> overlays;
	/**
	 * The single note overlay on the map; every rebuild first removes the previous one from
	 * overlays so bands never stack.
	 */
	private MyItemizedOverlay itemizedOverlay;
	private static Go2NoteMapView mapView;
	private static Go2NoteApplication app;
	private ArrayList<Go2Notes> notes;
	private ZoomControls zoomControls;
	/**
	 * Keeps the bound service while connected and clears it on disconnect; LocationUpdateReceiver
	 * tests this field for null before using it.
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			mBoundService = ((LocationUpaterService.LocalBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName className)
		{
			mBoundService = null;
		}
	};
	private Drawable dummyMarker;
	private Drawable redMarker;
	private Drawable yellowMarker;
	private Drawable greenMarker;
	/**
	 * Reference point for every distance; set by displayGo2NoteMarkers and by the receiver, while
	 * the single-band menu cases read it without refreshing it.
	 */
	private Location latestLocation;
	private LocationUpdateReceiver locationUpdateReceiver;
	private LocationUpaterService mBoundService;
	/**
	 * Marks that a bind was requested, so doUnbindService unbinds at most once per bind.
	 */
	private boolean mIsBound;

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{

		// Shows all bands again; displayGo2NoteMarkers also re-reads the notes and the current
		// location.
		case R.id.action_square_ryg:
			overlays.remove(itemizedOverlay);
			displayGo2NoteMarkers();
			return true;
		case R.id.action_square_red:
			int distanceRed;
			double latitude_lat_lon_red = 0;
			double longitude_lat_lon_red = 0;
			overlays.remove(itemizedOverlay);
			itemizedOverlay = new MyItemizedOverlay(Go2NoteMapActivity.this, this, redMarker);
			for (int i = 0; i < notes.size(); i++)
			{
				if (notes.get(i).hasAddress())
				{
					// Location.distanceBetween yields meters and the cast truncates, so 1000.9 m
					// becomes 1000 and still counts as red.
					distanceRed = (int) distancePointToPoint(notes.get(i), latestLocation);
					if (distanceRed <= 1000)
					{
						latitude_lat_lon_red += notes.get(i).getLatitude() * 1E6;
						longitude_lat_lon_red += notes.get(i).getLongitude() * 1E6;
						itemizedOverlay.addOverlayItem((int) (notes.get(i).getLatitude() * 1E6),
								(int) (notes.get(i).getLongitude() * 1E6), notes.get(i).getAddress(), notes.get(i).getNote(), redMarker);
					}
				}
			}
			// The current location joins the overlay with the dummy marker, which puts it inside
			// the zoom span and keeps size() at least 1 for the divisions below.
			itemizedOverlay.addOverlayItem((int) (latestLocation.getLatitude() * 1E6), (int) (latestLocation.getLongitude() * 1E6), "", "", dummyMarker);
			itemizedOverlay.postPopulate();
			latitude_lat_lon_red += latestLocation.getLatitude() * 1E6;
			longitude_lat_lon_red += latestLocation.getLongitude() * 1E6;
			overlays.add(itemizedOverlay);
			mapView.getController().zoomToSpan(itemizedOverlay.getLatSpanE6(), itemizedOverlay.getLonSpanE6());
			// The quotient is the mean E6 coordinate over all items, current location included,
			// and 1 is then added to it; see displayGo2NoteMarkers for a worked number.
			final int xRed = (int) (latitude_lat_lon_red / itemizedOverlay.size() + 1);
			final int yRed = (int) (longitude_lat_lon_red / itemizedOverlay.size() + 1);
			// The map animates toward the mean point, and the runnable pins the center there once
			// the animation ends.
			mapView.getController().animateTo(new GeoPoint(xRed, yRed), new Runnable()
			{
				public void run()
				{
					mapView.getController().setCenter(new GeoPoint(xRed, yRed));
				}
			});
			mapView.invalidate();
			return true;
		case R.id.action_square_yellow:
			int distanceYellow;
			double latitude_lat_lon_yellow = 0;
			double longitude_lat_lon_yellow = 0;
			overlays.remove(itemizedOverlay);
			itemizedOverlay = new MyItemizedOverlay(Go2NoteMapActivity.this, this, yellowMarker);
			for (int i = 0; i < notes.size(); i++)
			{
				if (notes.get(i).hasAddress())
				{
					distanceYellow = (int) distancePointToPoint(notes.get(i), latestLocation);
					// After truncation this band holds distances from 1001 to 5000 m.
					if (distanceYellow>1000 && distanceYellow<=5000)
					{
						latitude_lat_lon_yellow += notes.get(i).getLatitude() * 1E6;
						longitude_lat_lon_yellow += notes.get(i).getLongitude() * 1E6;
						itemizedOverlay.addOverlayItem((int) (notes.get(i).getLatitude() * 1E6),
								(int) (notes.get(i).getLongitude() * 1E6), notes.get(i).getAddress(), notes.get(i).getNote(), yellowMarker);
					}
				}
			}
			itemizedOverlay.addOverlayItem((int) (latestLocation.getLatitude() * 1E6), (int) (latestLocation.getLongitude() * 1E6), "", "", dummyMarker);
			itemizedOverlay.postPopulate();
			latitude_lat_lon_yellow += latestLocation.getLatitude() * 1E6;
			longitude_lat_lon_yellow += latestLocation.getLongitude() * 1E6;
			overlays.add(itemizedOverlay);
			mapView.getController().zoomToSpan(itemizedOverlay.getLatSpanE6(), itemizedOverlay.getLonSpanE6());
			final int xYellow = (int) (latitude_lat_lon_yellow / itemizedOverlay.size() + 1);
			final int yYellow = (int) (longitude_lat_lon_yellow/ itemizedOverlay.size() + 1);
			mapView.getController().animateTo(new GeoPoint(xYellow, yYellow), new Runnable()
			{
				public void run()
				{
					mapView.getController().setCenter(new GeoPoint(xYellow, yYellow));
				}
			});
			mapView.invalidate();
			return true;
		case R.id.action_square_green:
			int distanceGreen;
			double latitude_lat_lon_green = 0;
			double longitude_lat_lon_green = 0;
			overlays.remove(itemizedOverlay);
			itemizedOverlay = new MyItemizedOverlay(Go2NoteMapActivity.this, this, greenMarker);
			for (int i = 0; i < notes.size(); i++)
			{
				if (notes.get(i).hasAddress())
				{
					distanceGreen = (int) distancePointToPoint(notes.get(i), latestLocation);
					// Only notes farther than 5000 m after truncation land in the green band.
					if (distanceGreen>5000)
					{
						latitude_lat_lon_green += notes.get(i).getLatitude() * 1E6;
						longitude_lat_lon_green += notes.get(i).getLongitude() * 1E6;
						itemizedOverlay.addOverlayItem((int) (notes.get(i).getLatitude() * 1E6),
								(int) (notes.get(i).getLongitude() * 1E6), notes.get(i).getAddress(), notes.get(i).getNote(), greenMarker);
					}
				}
			}
			itemizedOverlay.addOverlayItem((int) (latestLocation.getLatitude() * 1E6), (int) (latestLocation.getLongitude() * 1E6), "", "", dummyMarker);
			itemizedOverlay.postPopulate();
			latitude_lat_lon_green += latestLocation.getLatitude() * 1E6;
			longitude_lat_lon_green += latestLocation.getLongitude() * 1E6;
			overlays.add(itemizedOverlay);
			mapView.getController().zoomToSpan(itemizedOverlay.getLatSpanE6(), itemizedOverlay.getLonSpanE6());
			final int xGreen = (int) (latitude_lat_lon_green / itemizedOverlay.size() + 1);
			final int yGreen = (int) (longitude_lat_lon_green / itemizedOverlay.size() + 1);
			mapView.getController().animateTo(new GeoPoint(xGreen, yGreen), new Runnable()
			{
				public void run()
				{
					mapView.getController().setCenter(new GeoPoint(xGreen, yGreen));
				}
			});
			mapView.invalidate();
			return true;
			
		// The up button leaves the map with the same hold and slide-out transition as the back key
		// in onKeyDown.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slow_exit_right_to_left);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here so the custom exit transition plays instead of the default one.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slow_exit_right_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		// Tablets and phones get different action bar menus; both must define the item ids handled
		// in onOptionsItemSelected.
		if (Constants.IS_HONEYCOMB_OR_GREATER)
			inflater.inflate(R.menu.actionbar_map_items_tablet, menu);
		else
			inflater.inflate(R.menu.actionbar_map_items_phone, menu);
		return true;
	}

	/**
	 * The core lifecycle method. Nothing much to explain here.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go2note_map_overview);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		app = (Go2NoteApplication) getApplication();
		// setUpViews must run first, because it assigns mapView, which overlays and
		// displayGo2NoteMarkers use next.
		setUpViews();
		overlays = mapView.getOverlays();
		redMarker = getResources().getDrawable(R.drawable.marker_red);
		int markerWidth = redMarker.getIntrinsicWidth();
		int markerHeight = redMarker.getIntrinsicHeight();
		// Each marker gets bounds from its intrinsic size before any overlay draws it; the four
		// markers are set up the same way.
		redMarker.setBounds(0, markerHeight, markerWidth, 0);
		yellowMarker = getResources().getDrawable(R.drawable.marker_yellow);
		markerWidth = yellowMarker.getIntrinsicWidth();
		markerHeight = yellowMarker.getIntrinsicHeight();
		yellowMarker.setBounds(0, markerHeight, markerWidth, 0);
		greenMarker = getResources().getDrawable(R.drawable.marker_green);
		markerWidth = greenMarker.getIntrinsicWidth();
		markerHeight = greenMarker.getIntrinsicHeight();
		greenMarker.setBounds(0, markerHeight, markerWidth, 0);
		dummyMarker = getResources().getDrawable(R.drawable.dummy);
		markerWidth = dummyMarker.getIntrinsicWidth();
		markerHeight = dummyMarker.getIntrinsicHeight();
		dummyMarker.setBounds(0, markerHeight, markerWidth, 0);
		// Runs last because it needs all four markers and the overlays list.
		displayGo2NoteMarkers();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// Binding in onStart pairs with the unbind in onStop.
		doBindService();

	}

	/**
	 * The activity resumes, hence register for location update and screen
	 * on/off broadcasts and enable the own location overlay.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (locationUpdateReceiver == null)
			locationUpdateReceiver = new LocationUpdateReceiver();
		// The action must equal the one checked in LocationUpdateReceiver.
		final IntentFilter intentFilter = new IntentFilter(Constants.INTENT_UPDATE_MY_LOCATION);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on every resume, and unregistered on every pause; the receiver object is
		// created once and reused.
		registerReceiver(locationUpdateReceiver, intentFilter);
		if (myLocationOverlay != null)
		{
			myLocationOverlay.enableMyLocation();
		}
		mapView.invalidate();
	}

	/**
	 * The activity pauses, hence unregister the broadcast receiver and disable
	 * the own location overlay.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (locationUpdateReceiver != null)
			unregisterReceiver(locationUpdateReceiver);
		if (myLocationOverlay != null)
		{
			myLocationOverlay.disableMyLocation();
		}
		mapView.invalidate();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// doUnbindService also runs in onDestroy, and the mIsBound flag makes the second call do
		// nothing.
		doUnbindService();

	}

	/**
	 * Sets up the map view with the own location overlay and wires the zoom
	 * controls.
	 */
	private void setUpViews()
	{
		mapView = (Go2NoteMapView) findViewById(R.id.overview_map);
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		zoomControls = (ZoomControls) findViewById(R.id.overview_zoomcontrols);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				mapView.getController().zoomIn();
				// After zooming in, zoom-out becomes available again below the maximum level, and
				// zoom-in is disabled on reaching the maximum.
				if (mapView.getZoomLevel() < mapView.getMaxZoomLevel())
					zoomControls.setIsZoomOutEnabled(true);
				if (mapView.getZoomLevel() == mapView.getMaxZoomLevel())
					zoomControls.setIsZoomInEnabled(false);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				mapView.getController().zoomOut();
				if (mapView.getZoomLevel() < mapView.getMaxZoomLevel())
					zoomControls.setIsZoomInEnabled(true);
				// Zoom-out is disabled once the map reaches level 1.
				if (mapView.getZoomLevel() == 1)
					zoomControls.setIsZoomOutEnabled(false);
			}
		});

	}

	/**
	 * Shows all notes with an address, colored by their distance to the
	 * current location, and centers the map on them.
	 */
	private void displayGo2NoteMarkers()
	{
		int distance;
		double latitude_lat_lon = 0;
		double longitude_lat_lon = 0;
		// The notes list is kept in a field so the single-band menu cases can filter it later
		// without reloading.
		notes = app.getCurrentNotes();
		itemizedOverlay = new MyItemizedOverlay(Go2NoteMapActivity.this, this, redMarker);
		// Reading the location here refreshes latestLocation each time all bands are shown.
		latestLocation = getCurrentLocation();
		Drawable markerToUse;
		for (int i = 0; i < notes.size(); i++)
		{
			if (notes.get(i).hasAddress())
			{
				distance = (int) distancePointToPoint(notes.get(i), latestLocation);
				// Bands by truncated meters: up to 1000 red, 1001 to 5000 yellow, beyond that
				// green; notes without an address are skipped entirely.
				if (distance <= 1000)
				{
					markerToUse = redMarker;
				}
				else if (distance <= 5000)
					markerToUse = yellowMarker;
				else
					markerToUse = greenMarker;
				latitude_lat_lon += notes.get(i).getLatitude() * 1E6;
				longitude_lat_lon += notes.get(i).getLongitude() * 1E6;
				itemizedOverlay.addOverlayItem((int) (notes.get(i).getLatitude() * 1E6),
						(int) (notes.get(i).getLongitude() * 1E6), notes.get(i).getAddress(), notes.get(i).getNote(), markerToUse);
			}
		}
		itemizedOverlay.addOverlayItem((int) (latestLocation.getLatitude() * 1E6), (int) (latestLocation.getLongitude() * 1E6), "", "", dummyMarker);
		itemizedOverlay.postPopulate();
		latitude_lat_lon += latestLocation.getLatitude() * 1E6;
		longitude_lat_lon += latestLocation.getLongitude() * 1E6;
		overlays.add(itemizedOverlay);
		mapView.getController().zoomToSpan(itemizedOverlay.getLatSpanE6(), itemizedOverlay.getLonSpanE6());
		// With notes at latitudes 52.0 and 52.2 and the current location at 52.1, the sum is
		// 156300000 over 3 items, giving 52100000, plus 1 gives 52100001.
		final int x = (int) (latitude_lat_lon / itemizedOverlay.size() + 1);
		final int y = (int) (longitude_lat_lon / itemizedOverlay.size() + 1);
		mapView.getController().animateTo(new GeoPoint(x, y), new Runnable()
		{
			public void run()
			{
				mapView.getController().setCenter(new GeoPoint(x, y));
			}
		});
	}

	/**
	 * Returns the distance in meters from myPosition to the note; distanceBetween fills the
	 * one-element array with that distance.
	 */
	public static float distancePointToPoint(final Go2Notes position, final Location myPosition)
	{
		final float[] distances = new float[1];
		Location.distanceBetween(myPosition.getLatitude(), myPosition.getLongitude(), position.getLatitude(), position.getLongitude(), distances);
		return distances[0];
	}

	public static Location getCurrentLocation()
	{
		// Prefers the own-location overlay's last fix, and falls back to the application's stored
		// location when there is no fix yet.
		return myLocationOverlay.getLastFix() != null ? myLocationOverlay.getLastFix() : app.getLatestLocation();

	}

	/**
	 * BroadcastReceiver to receive the location update.
	 */
	private class LocationUpdateReceiver extends BroadcastReceiver
	{
		/**
		 * Screen on and off start and stop the service's location listeners; a location update
		 * broadcast replaces latestLocation with the service's current location.
		 */
		public void onReceive(final Context context, final Intent intent)
		{
			// Left alone while the service is not connected.
			if (mBoundService == null)
				return;
			// The action compared here must equal the one added to the filter in onResume.
			if (intent.getAction().equals(Constants.INTENT_UPDATE_MY_LOCATION))
			{
				latestLocation = mBoundService.getCurrentLocation();
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
				mBoundService.registerLocationListeners();
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
				mBoundService.unRegisterLocationListeners();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.android.maps.MapActivity#isLocationDisplayed()
	 */
	@Override
	protected boolean isLocationDisplayed()
	{
		// Tells the map framework that the user's location is shown on this map.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed()
	{
		// Tells the map framework that no route is shown on this map.
		return false;
	}

	void doBindService()
	{
		bindService(new Intent(this, LocationUpaterService.class), mConnection, Context.BIND_AUTO_CREATE);
		// The flag is set as soon as the bind is requested, before onServiceConnected delivers the
		// service.
		mIsBound = true;
	}

	void doUnbindService()
	{
		if (mIsBound)
		{
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unbinds only if onStop left a bind in place; otherwise the flag makes this call do
		// nothing.
		doUnbindService();
	}

}
