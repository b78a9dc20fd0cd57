/*
 * Shows a map route from a start point to a note's location, with an optional compass mode that
 * turns the map to the device heading. onCreate reads both points from the launching intent, sizes
 * and wires the map views, and starts DisplayRouteTask. That task downloads a KML route on a
 * background thread and hands each segment to the UI thread to draw, then adds the start and end
 * markers and a my-location overlay. The task is a static nested class, so it reaches the map,
 * points, context and handler through static fields that onCreate must fill before it runs. A
 * bound location service and a broadcast receiver supply the latest position that the my-location
 * and refresh actions use.
 */
package com.belverex.go2note.UI;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentMapActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.belverex.go2note.R;
import com.belverex.go2note.overlays.MapRouteOverlay;
import com.belverex.go2note.overlays.RouteMarkerOverlay;
import com.belverex.go2note.services.LocationUpaterService;
import com.belverex.go2note.utils.Constants;
import com.belverex.go2note.views.Go2NoteMapView;
import com.belverex.go2note.views.RotatingMapView;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Go2NoteRouteActivity extends FragmentMapActivity {
	private TextView addressSmallText;
	/**
	 * currLatitude and currLongitude hold the route start from the intent; noteLatitude and
	 * noteLongitude hold the destination. All are in decimal degrees.
	 */
	private double currLatitude, currLongitude, noteLatitude, noteLongitude;
	/**
	 * Target zoom level that findMyLocation picks from the fix accuracy.
	 */
	private int bound;
	private float compass;
	private boolean mIsBound;
	private String noteAddress;
	private LocationUpaterService mBoundService;
	/**
	 * True while compass mode is on. It also tells onResume whether to register the orientation
	 * listener again after a pause.
	 */
	private boolean sensorrunning;
	/**
	 * Static so the static DisplayRouteTask can make toasts and overlays. onCreate reassigns it,
	 * so it points at the newest instance of this screen.
	 */
	static Context context;
	private static Handler handler;
	private static MyLocationOverlay myLocationOverlay = null;
	private SensorManager mySensorManager;
	private RotatingMapView rotatingMapView;
	static private Go2NoteMapView mapView;
	private static ZoomControls zoomControls;
	private static MapController mapController;
	private static List<Overlay> mapOverlays;
	private LocationUpdateReceiver locationUpdateReceiver;
	private static GeoPoint srcpoint, destpoint;
	private static List<Sensor> mySensors;
	/**
	 * Degrees (0, 90, 180 or 270) added to each azimuth reading to allow for the current display
	 * rotation; set in onConfigurationChanged.
	 */
	private int rotation_multiplier;
	protected int currentZoomLevel = Constants.CURRENT_ZOOM;
	/**
	 * Written by LocationUpdateReceiver whenever the service broadcasts a new location;
	 * findMyLocation prefers it over every other source.
	 */
	private Location latestLocation = null;

	/**
	 * Receives orientation sensor readings while compass mode is registered and turns the map view
	 * to the smoothed heading.
	 */
	SensorEventListener mySensorEventListener = new SensorEventListener() {
		private float oldCompass = 0; // PREVIOUS COMPASS VALUE FOR COMPASS

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// Low-pass filters the heading so the map does not jitter. A jump larger than the
		// threshold is taken at once; smaller changes move oldCompass a fraction of the way.
		// Differences of 180 or more are handled as crossing north. Example with a factor of 0.5,
		// old 350 and new 10: the raw difference is 340, but the real gap is 20. old is greater
		// than new, so (350 + 0.5*20 + 360) % 360 gives 0, halfway to 10 across north.
		private float smoothCompass(float newValueCompass) {
			// calculate delta for COMPASS
			if (Math.abs(newValueCompass - oldCompass) < 180) {
				if (Math.abs(newValueCompass - oldCompass) > Constants.SMOOTH_THRESHOLD_COMPASS) {
					oldCompass = newValueCompass;
				} else {
					oldCompass = oldCompass
							+ Constants.SMOOTH_FACTOR_COMPASS * (newValueCompass - oldCompass);
				}
			} else {
				// 360 minus the raw difference is the short-way gap across north, so the threshold
				// is tested against that gap.
				if (360.0 - Math.abs(newValueCompass - oldCompass) > Constants.SMOOTH_THRESHOLD_COMPASS) {
					oldCompass = newValueCompass;
				} else {
					if (oldCompass > newValueCompass) {
						oldCompass = (oldCompass + Constants.SMOOTH_FACTOR_COMPASS
								* ((360 + newValueCompass - oldCompass) % 360) + 360) % 360;
					} else {
						oldCompass = (oldCompass - Constants.SMOOTH_FACTOR_COMPASS
								* ((360 - newValueCompass + oldCompass) % 360) + 360) % 360;
					}
				}
			}

			return oldCompass;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Adds the display rotation to the azimuth before smoothing, so the heading follows
			// the screen's orientation and not the device's natural one.
			event.values[0] = event.values[0] + rotation_multiplier;
			compass = smoothCompass(event.values[0]);
			// Declination turns the magnetic heading into a true-north bearing. It needs a
			// location fix, so without one (or before the route brings the overlay) the magnetic
			// heading is used unchanged.
			GeomagneticField gmf = null;
			if (myLocationOverlay != null && myLocationOverlay.getLastFix() != null) {
				gmf = new GeomagneticField((float) myLocationOverlay.getLastFix().getLatitude(),
						(float) myLocationOverlay.getLastFix().getLongitude(), (float) myLocationOverlay
								.getLastFix().getAltitude(), System.currentTimeMillis());
			}
			// The listener can still deliver a reading after compass mode is switched off. In that
			// case the map is set back to north-up.
			if (sensorrunning) {
				if (gmf != null) {
					rotatingMapView.setBearing(compass + gmf.getDeclination());
				} else {
					rotatingMapView.setBearing(compass);
				}
				rotatingMapView.invalidate();
				mapView.invalidate();
			} else {
				rotatingMapView.setBearing(0f);
				rotatingMapView.invalidate();
				mapView.invalidate();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { // called on launch
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go2note_route_map);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		handler = new Handler();
		Bundle noteListItemBundle = getIntent().getExtras();
		// Without extras, every coordinate stays 0 and noteAddress stays null.
		if (noteListItemBundle != null) {
			noteAddress = noteListItemBundle.getString("noteAddress");
			currLatitude = noteListItemBundle.getDouble("latitude");
			currLongitude = noteListItemBundle.getDouble("longitude");
			noteLatitude = noteListItemBundle.getDouble("noteLatitude");
			noteLongitude = noteListItemBundle.getDouble("noteLongitude");
		}
		// Must be set before the task starts, since its toasts and overlays use this static
		// context.
		context = this;
		// This screen's first route makes a location overlay for this screen's map.
		myLocationOverlay = null;
		setupViews();
		// The rotation the screen already has; later turns come through onConfigurationChanged.
		onConfigurationChanged(getResources().getConfiguration());
		// GeoPoint takes integer microdegrees. For example, 51.5 becomes 51500000; the cast
		// truncates toward zero.
		srcpoint = new GeoPoint((int) (currLatitude * 1E6), (int) (currLongitude * 1E6));
		destpoint = new GeoPoint((int) (noteLatitude * 1E6), (int) (noteLongitude * 1E6));

		// Routing Task
		DisplayRouteTask routeTask = new DisplayRouteTask();
		// The route loads in the background, while the animation below runs at once on the UI
		// thread.
		routeTask.execute();
		// Pan in the middle of the geo points
		mapController.animateTo(new GeoPoint(
				srcpoint.getLatitudeE6() - (srcpoint.getLatitudeE6() - destpoint
						.getLatitudeE6()) / 2, srcpoint.getLongitudeE6() - (srcpoint
						.getLongitudeE6() - destpoint.getLongitudeE6()) / 2), new Runnable() {
			@Override
			public void run() {
				// Runs after the pan to the midpoint finishes. Example: latitudes 40000000 and
				// 42000000 give a midpoint of 41000000 and a latitude span of 2000000. The
				// absolute differences make the span fit both points.
				mapController
						.zoomToSpan(
								((srcpoint.getLatitudeE6() > destpoint.getLatitudeE6()) ? (srcpoint
										.getLatitudeE6() - destpoint.getLatitudeE6()) : (destpoint
										.getLatitudeE6() - srcpoint.getLatitudeE6())),
								((srcpoint.getLongitudeE6() > destpoint.getLongitudeE6()) ? (srcpoint
										.getLongitudeE6() - destpoint.getLongitudeE6()) : (destpoint
										.getLongitudeE6() - srcpoint.getLongitudeE6())));
				// One extra zoom-out leaves a margin, so the markers are not drawn on the screen
				// edge.
				mapController.zoomOut();

			}
		});
		mapView.invalidate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The connection completes asynchronously, so mBoundService stays null until
		// onServiceConnected runs.
		doBindService();
	}

	@Override
	protected void onResume() { // called on entry AND we have to re-register
								// for sensors
		super.onResume();
		if (locationUpdateReceiver == null)
			locationUpdateReceiver = new LocationUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter(Constants.INTENT_UPDATE_MY_LOCATION);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver is registered on each resume and unregistered in onPause, so the two calls
		// stay paired.
		registerReceiver(locationUpdateReceiver, intentFilter);
		if (myLocationOverlay != null) {
			myLocationOverlay.enableMyLocation();
		}
		rotatingMapView.setBearing(0f);
		// Turns compass mode back on after a pause that had unregistered the listener.
		if (sensorrunning) {
			mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			if (mySensors.size() > 0) {
				mySensorManager.registerListener(mySensorEventListener, mySensors.get(0),
						SensorManager.SENSOR_DELAY_UI);
			} else {
				sensorrunning = false;
				EditText toastText = new EditText(context);
				toastText.setText(Constants.UNABLE_TO_GET_ORIENTATION);
				Toast pieceToast = Toast.makeText(context, toastText.getText(), Toast.LENGTH_SHORT);
				pieceToast.show();
			}
		}
		mapView.invalidate();
	}

	@Override
	protected void onPause() { // called on exit, we shut off sensors
		super.onPause();
		// Undoes the registration made in onResume. Skipping this would leak the receiver.
		if (locationUpdateReceiver != null)
			unregisterReceiver(locationUpdateReceiver);
		if (sensorrunning) {
			mySensorManager.unregisterListener(mySensorEventListener); // STOP
																		// SENSORS
		}
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		mapView.invalidate();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the bind in onStart. The mIsBound flag stops a second unbind from onDestroy.
		doUnbindService();
	}

	// Builds the action bar menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		if (Constants.IS_HONEYCOMB_OR_GREATER) {
			inflater.inflate(R.menu.actionbar_route_items_tablet, menu);
		} else {
			inflater.inflate(R.menu.actionbar_route_items_phone, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return false; items not listed here go to the superclass.
		boolean returnFlag = false;
		switch (item.getItemId()) {
			case R.id.actionbar_mylocation:
				findMyLocation();
				break;
			case R.id.actionbar_refresh:
				// Update the "Source" marker location
				if (myLocationOverlay != null && myLocationOverlay.getMyLocation() != null) {
					// Prefers the overlay's live fix for the new start point.
					srcpoint = myLocationOverlay.getMyLocation();
				} else {
					// Falls back to the bound service when the overlay has no fix, or is not made
					// yet because the first route is still loading.
					srcpoint = new GeoPoint((int) (mBoundService.getCurrentLocation().getLatitude() * 1E6),
							(int) (mBoundService.getCurrentLocation().getLongitude() * 1E6));
				}

				// Remove all overlays from the Route
				mapOverlays = mapView.getOverlays();
				// Clears every overlay, including the markers and the my-location overlay, before
				// the new route is drawn. onPostExecute adds the markers and the my-location
				// overlay back.
				mapOverlays.removeAll(mapOverlays);
				mapView.invalidate();

				// Get the Google Drawn Route
				DisplayRouteTask routeTask = new DisplayRouteTask();
				routeTask.execute();
				break;

			case R.id.actionbar_compass:
				mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				if (mySensors.size() > 0) {

					// Toggles compass mode. Turning it off stops the listener and resets the
					// bearing to north-up.
					if (sensorrunning) {
						mySensorManager.unregisterListener(mySensorEventListener);
						sensorrunning = false;
						rotatingMapView.setBearing(0f);
						Runnable redraw = new Runnable() {
							@Override
							public void run() {
								rotatingMapView.postInvalidate();
								mapView.postInvalidate();
							}
						};
						// postInvalidate queues the redraw on the UI thread, so it may be called
						// from this worker thread.
						new Thread(redraw).start();
					} else {
						mySensorManager.registerListener(mySensorEventListener, mySensors.get(0),
								SensorManager.SENSOR_DELAY_UI);
						sensorrunning = true;
					}
				} else {
					sensorrunning = false;
					EditText toastText = new EditText(context);
					toastText.setText(Constants.UNABLE_TO_GET_ORIENTATION);
					Toast pieceToast = Toast.makeText(context, toastText.getText(), Toast.LENGTH_SHORT);
					pieceToast.show();
					break;
				}
				break;

			// The up button leaves with the same exit animation as the back key.
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.hold, R.anim.slow_exit_right_to_left);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return returnFlag;
	}

	private void setupViews() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The map is made a square with the screen's diagonal as its side, so it still covers the
		// screen at any rotation. For example, 480x800 gives hypot 932.9, so the square is 932 by
		// 932.
		int mDiagonal = (int) Math.hypot(dm.widthPixels, dm.heightPixels);
		rotatingMapView = (RotatingMapView) findViewById(R.id.rotating_layout);
		mapView = (Go2NoteMapView) findViewById(R.id.route_map);


		rotatingMapView.setLayoutParams(new RelativeLayout.LayoutParams(mDiagonal, mDiagonal));
		mapView.setLayoutParams(new LinearLayout.LayoutParams(mDiagonal, mDiagonal));

		zoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);

		addressSmallText = (TextView) findViewById(R.id.address_small_text_route);
		addressSmallText.setSelected(true);

		addressSmallText.setText("Destination: " + noteAddress);

		mapController = mapView.getController();

		// After zooming in, zoom-out is enabled again while below maximum, and zoom-in is disabled
		// once the maximum is reached.
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.getController().zoomIn();
				if (mapView.getZoomLevel() < mapView.getMaxZoomLevel()) {
					zoomControls.setIsZoomOutEnabled(true);
				}

				if (mapView.getZoomLevel() == mapView.getMaxZoomLevel()) {
					zoomControls.setIsZoomInEnabled(false);
				}
			}
		});

		// Zoom-out is disabled at level 1.
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.getController().zoomOut();
				if (mapView.getZoomLevel() < mapView.getMaxZoomLevel()) {
					zoomControls.setIsZoomInEnabled(true);
				}

				if (mapView.getZoomLevel() == 1) {
					zoomControls.setIsZoomOutEnabled(false);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Handle configuration changes here
		WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Display display = windowService.getDefaultDisplay();
		// Converts the Surface rotation constant into degrees for the compass offset. Any other
		// value leaves the previous offset in place.
		int rotation = display.getOrientation();

		if (rotation == Surface.ROTATION_0) {
			rotation_multiplier = 0;
		}
		if (rotation == Surface.ROTATION_90) {
			rotation_multiplier = 90;
		}
		if (rotation == Surface.ROTATION_180) {
			rotation_multiplier = 180;
		}
		if (rotation == Surface.ROTATION_270) {
			rotation_multiplier = 270;
		}
	}

	// Centers the map on the best known location and zooms according to its accuracy
	private void findMyLocation() {
		// Picks the center in this order: the last broadcast location, then the overlay's fix,
		// then the start point from the intent.
		GeoPoint point = null;
		if (latestLocation != null) {
			point = new GeoPoint((int) (latestLocation.getLatitude() * 1E6),
					(int) (latestLocation.getLongitude() * 1E6));
		}

		else if (myLocationOverlay != null && myLocationOverlay.getLastFix() != null) {
			point = new GeoPoint(
					(int) (myLocationOverlay.getLastFix().getLatitude() * 1E6),
					(int) (myLocationOverlay.getLastFix().getLongitude() * 1E6));

		}
		else {
			point = new GeoPoint((int) (currLatitude * 1e6), (int) (currLongitude * 1e6));

		}
		mapController.animateTo(point, new Runnable() {
			@Override
			public void run() {

				// The zoom comes from the service's own location accuracy in meters, whatever
				// source chose the center. For example, an accuracy of 100 gives bound 20.
				float accuracy = mBoundService.getCurrentLocation().getAccuracy();

				if (accuracy <= 50) bound = 21; // BUILDING
				if (accuracy > 50 && accuracy <= 150) bound = 20; // STREET
				if (accuracy > 150 && accuracy <= 200) bound = 19; // STREET
				if (accuracy > 200 && accuracy <= 600) bound = 17; // PART OF CITY
				if (accuracy > 600 && accuracy <= 1200) bound = 16; // AREA OF CITY
				if (accuracy > 1200) bound = 15; // ENTIRE CITY
				// Steps one level per call from the current zoom to the bound. For example, from
				// zoom 17 to bound 20 it calls zoomIn three times.
				if (mapView.getZoomLevel() < bound) {
					for (int i = mapView.getZoomLevel(); i < bound; i++) {
						mapController.zoomIn();
					}
				} else { // Zoom out
					for (int i = mapView.getZoomLevel(); i > bound; i--) {
						mapController.zoomOut();
					}
				}
			}
		});
		mapView.invalidate();
	}

	void doBindService() {
		bindService(new Intent(this, LocationUpaterService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, not when the connection arrives.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Does nothing if onStop has already unbound.
		doUnbindService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the custom exit animation rather than the default one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slow_exit_right_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hook the map framework calls to ask whether a my-location display is shown.
	 */
	protected boolean isLocationDisplayed() {
		return true;
	}

	/**
	 * Hook the map framework calls to ask whether route information is shown; this returns false.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Downloads the route between the static srcpoint and destpoint. doInBackground publishes one
	 * pair of points per segment, and onProgressUpdate draws each pair on the UI thread.
	 * onPostExecute then adds the markers and the my-location overlay.
	 */
	static class DisplayRouteTask extends AsyncTask<Void, GeoPoint, Void> {
		private GeoPoint gp1;
		private GeoPoint gp2;

		private DisplayRouteTask() {}

		/**
		 * Builds a directions request that asks for KML output. Microdegrees are divided by 1E6 to
		 * give decimal degrees: 41000000 becomes "41.0".
		 */
		private StringBuilder createUrl(GeoPoint srcpoint, GeoPoint destpoint) {
			// HTTP Request (using Google Maps)
			StringBuilder urlString = new StringBuilder();
			urlString.append("http://maps.google.com/maps?f=d&hl=en");
			urlString.append("&saddr=");// from
			urlString.append(Double.toString(srcpoint.getLatitudeE6() / 1E6));
			urlString.append(",");
			urlString.append(Double.toString(srcpoint.getLongitudeE6() / 1E6));
			urlString.append("&daddr=");// to
			urlString.append(Double.toString(destpoint.getLatitudeE6() / 1E6));
			urlString.append(",");
			urlString.append(Double.toString(destpoint.getLongitudeE6() / 1E6));
			urlString.append("&ie=UTF8&0&om=0&output=kml");
			return urlString;
		}

		/**
		 * Returns the coordinate text of the route, or null when the response has no
		 * GeometryCollection or one of the caught exceptions occurs. Any other runtime exception
		 * reaches the catch in doInBackground.
		 */
		private String connectToUrl(GeoPoint src, GeoPoint dest) {
			try {
				URL url = new URL(createUrl(src, dest).toString());
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.connect();

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Never resolve external entities from the downloaded document
				db.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document doc = db.parse(urlConnection.getInputStream());

				if (doc.getElementsByTagName("GeometryCollection") != null
						&& doc.getElementsByTagName("GeometryCollection").getLength() > 0) {
					// Walks first children three levels down from the first GeometryCollection to
					// reach the text node that holds the coordinate list.
					String path = doc.getElementsByTagName("GeometryCollection").item(0)
							.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
					return path;
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} catch (ParserConfigurationException e) {
			} catch (SAXException e) {
			}
			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String path = connectToUrl(srcpoint, destpoint);

				if (path != null) {
					// KML coordinates are space-separated tuples in "longitude,latitude" order, so
					// index 1 is latitude and index 0 is longitude.
					String[] pairs = path.split(" ");

					String[] lngLat = pairs[0].split(",");
					GeoPoint startGP = new GeoPoint((int) (Double.parseDouble(lngLat[1]) * 1E6),
							(int) (Double.parseDouble(lngLat[0]) * 1E6));
					gp2 = startGP;
					gp1 = null;
					// Each step pairs the previous point with the next. Three tuples give two
					// segments; a single tuple gives none.
					for (int i = 1; i < pairs.length; i++)
					{
						lngLat = pairs[i].split(",");
						gp1 = gp2;
						gp2 = new GeoPoint((int) (Double.parseDouble(lngLat[1]) * 1E6),
								(int) (Double.parseDouble(lngLat[0]) * 1E6));
						// Delivers the segment to onProgressUpdate on the UI thread.
						publishProgress(gp1, gp2);
					}
				} else {
					// doInBackground runs off the UI thread, so the toast is posted through the
					// handler made in onCreate.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Routing is currently unavailable",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				// Catches parse failures such as a malformed number or a tuple without a comma.
				// Segments already published stay on the map.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Unable to load route", Toast.LENGTH_LONG).show();
					}

				});
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(GeoPoint... values) {
			// Adds one two-point line overlay to the current map for each published segment.
			mapOverlays = Collections.synchronizedList(mapView.getOverlays());
			mapOverlays.add(new MapRouteOverlay(values[0], values[1], 2, 255));
		}

		@Override
		protected void onPostExecute(Void result) {
			RouteMarkerOverlay sourceOverlay = new RouteMarkerOverlay(srcpoint, context,
					R.drawable.address_markera);
			RouteMarkerOverlay destinationOverlay = new RouteMarkerOverlay(destpoint, context,
					R.drawable.address_markerb);

			// This screen's map, also when no route segment was drawn on it
			mapOverlays = Collections.synchronizedList(mapView.getOverlays());
			// Ensure the source always overlays the destination so it can be
			// seen
			if (srcpoint.getLatitudeE6() <= destpoint.getLatitudeE6()) {
				// Overlays added later are drawn on top. The marker with the lower or equal
				// latitude, which lies further down the screen, is added last; on a tie, the
				// source is drawn on top.
				mapOverlays.add(destinationOverlay);
				mapOverlays.add(sourceOverlay);
			} else {
				mapOverlays.add(sourceOverlay);
				mapOverlays.add(destinationOverlay);
			}
			// Make sure to create new Overlay at startup
			if (myLocationOverlay == null) {
				// Static, and made once a screen: onCreate clears it, and a refresh reuses it.
				myLocationOverlay = new MyLocationOverlay(context, mapView);
				// Made on the first run after onCreate, and reused by later refreshes.
				myLocationOverlay.enableMyLocation();
			}
			// Added after the markers, so the location dot is drawn above them. It is added on
			// every run because a refresh removes it.
			mapView.getOverlays().add(myLocationOverlay);
			mapView.postInvalidate();
		}
	}

	/**
	 * Keeps mBoundService set only while the local service is connected.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((LocationUpaterService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	/**
	 * Inner class, so it writes this activity's latestLocation and reaches its bound service.
	 */
	private class LocationUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Left alone while the service is not connected.
			if (mBoundService == null)
				return;
			// Stores the service's current location for findMyLocation.
			if (intent.getAction().equals(Constants.INTENT_UPDATE_MY_LOCATION)){
				latestLocation = mBoundService.getCurrentLocation();
			}
			// Location listening follows the screen: it starts when the screen turns on and stops
			// when it turns off.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))	mBoundService.registerLocationListeners();
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))mBoundService.unRegisterLocationListeners();
		}
	}

}
