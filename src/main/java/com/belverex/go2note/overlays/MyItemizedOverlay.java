/*
 * Keeps map pins in a list that the ItemizedOverlay base reads through createItem and size once
 * postPopulate runs populate. Tapping a pin with a non-empty title opens an icon context menu. The
 * menu offers an in-app route, or driving or walking navigation through a google.navigation URI.
 * The in-app route opens only when the straight-line distance is within a limit, given in miles or
 * km by a preference; past it, a dialog explains the limit instead.
 */
package com.belverex.go2note.overlays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.belverex.go2note.R;
import com.belverex.go2note.UI.Go2NoteMapActivity;
import com.belverex.go2note.UI.Go2NoteRouteActivity;
import com.belverex.go2note.utils.MapUtilities;

import java.util.ArrayList;
import java.util.List;

import yuku.iconcontextmenu.IconContextMenu;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	/**
	 * Order here is the pin index that createItem and onTap use; getOverlayItems returns this same
	 * list, so callers can change it directly.
	 */
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	private Context context;

	/**
	 * Kept so the overlay can set transition animations and finish this screen when it leaves for
	 * another one.
	 */
	private Activity activity;

	/**
	 * Replaced on each tap, and again when the navigation submenu opens.
	 */
	private IconContextMenu cm;

    /**
     * Kept in a field so the OK button's listener can cancel the dialog it belongs to.
     */
    private AlertDialog unRoutableDialog = null;

	public MyItemizedOverlay(Activity activity, Context context, Drawable defaultMarker)
	{
		// boundCenterBottom puts the drawable's bottom-center on the pin's point.
		super(boundCenterBottom(defaultMarker));

		this.context = context;
		this.activity = activity;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// The shadow argument is dropped and false is passed, so the base never draws a shadow
		// pass.
		super.draw(canvas, mapView, false);
	}

	public void addOverlayItem(int lat, int lon, String title, String snippet,
			Drawable altMarker)
	{
		// GeoPoint takes microdegrees, e.g. 55.7558° is passed as 55755800.
		GeoPoint point = new GeoPoint(lat, lon);
		OverlayItem overlayItem = new OverlayItem(point, title, snippet);

		addOverlayItem(overlayItem, altMarker);
	}

	public void addOverlayItem(OverlayItem overlayItem)
	{
		mOverlays.add(overlayItem);
	}

	public void addOverlayItem(OverlayItem overlayItem, Drawable altMarker)
	{
		// Для каждого пина задается дрейбл

		overlayItem.setMarker(boundCenterBottom(altMarker));

		// The custom marker gets the same bottom-center anchor as the default marker.
		addOverlayItem(overlayItem);

	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mOverlays.get(i);
	}

	public int size()
	{
		return mOverlays.size();
	}

	public List<OverlayItem> getOverlayItems()
	{
		return mOverlays;
	}

	public void postPopulate()
	{
		// Call this after adding items; populate makes the base read size and createItem, and pins
		// added later stay hidden until it runs again.
		populate();
	}

	@Override
	protected boolean onTap(final int index)
	{
		final OverlayItem overlay = mOverlays.get(index);

		// Всплывающие окна не показываются для пинов с пустым заголовком
		if (!overlay.getTitle().equals(""))
		{
			cm = new IconContextMenu(context, R.menu.map_context_menu);
			// The menu heading shows the snippet, while the title only decides whether a menu
			// appears.
			cm.setTitle(overlay.getSnippet());

			IconContextMenu.IconContextItemSelectedListener iconContextItemSelectedListener = new IconContextMenu.IconContextItemSelectedListener()
			{
				@Override
				public void onIconContextItemSelected(MenuItem item, Object info)
				{
					Intent intent;
					Bundle bundle = new Bundle();

					// Looks up the tapped item again when a choice is made, using the index
					// captured at tap time.
					final OverlayItem overlay = mOverlays.get(index);

					final MapUtilities mapUtilities = new MapUtilities(context);

					switch (item.getItemId())
					{
					case R.id.route:
						
							// The route starts from the location held by the map activity's static
							// getter.
							Location currentLocation = Go2NoteMapActivity.getCurrentLocation();
							double latitude = currentLocation.getLatitude();
							double longitude = currentLocation.getLongitude();
							
							bundle.putDouble("latitude", latitude);
							bundle.putDouble("longitude", longitude);
							
							intent = new Intent(context, Go2NoteRouteActivity.class);
							
							// Converts microdegrees to degrees, e.g. 55755800 / 1E6 = 55.7558.
							double noteLatitude = overlay.getPoint().getLatitudeE6() / 1E6;
							double noteLongitude = overlay.getPoint().getLongitudeE6() / 1E6;
							final String noteAddress = overlay.getTitle();
							
							SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
					        // True, also the default when unset, selects miles.
					        Boolean unitsPreference = settings.getBoolean("unitsPreference", true);
							
							// Straight-line distance in km, truncated to int before any unit
							// conversion, e.g. 320.8 km becomes 320.
							int route_distance = (int)distancePointToPoint(
									Go2NoteMapActivity.getCurrentLocation().getLatitude(), 
									Go2NoteMapActivity.getCurrentLocation().getLongitude(), 
									overlay.getPoint().getLatitudeE6() / 1E6,
									overlay.getPoint().getLongitudeE6() / 1E6);
							
							int max_route_distance ; 
							String units;
							
							// Example: 320 km in miles mode becomes (int)(320 × 0.621) = 198,
							// which is over 124, so the dialog shows; in km mode 150 is within
							// 200, so the route opens.
							if (unitsPreference){
								max_route_distance = 124;
								route_distance = (int)(route_distance * 0.621);
								units = "miles";
							}
							else{
								max_route_distance = 200;
								units = "km";
							}
							
								if (route_distance > max_route_distance){
				                // Show a dialog telling that the note is too far away to be routed
				                String unRoutableDialogMessage = "Distance to this note as the crow flies is "+route_distance+" "+units+"\n" +
				                		"\n" +
				                		"Routing is limited to "+max_route_distance+" "+units;
				                unRoutableDialog = new AlertDialog.Builder(context)
				                .setMessage(unRoutableDialogMessage)
				                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	unRoutableDialog.cancel();
				                    }
				                })
				                .create();

				                unRoutableDialog.show();

							}
			
								else{
							
							// The note's address and coordinates are added only on this path; the
							// start coordinates are already in the bundle.
							bundle.putString("noteAddress", noteAddress);
							bundle.putDouble("noteLatitude", noteLatitude);
							bundle.putDouble("noteLongitude", noteLongitude);
							
							intent.putExtras(bundle);
							
							context.startActivity(intent);
							// No transition animation; finish then takes this map screen off the
							// back stack.
							activity.overridePendingTransition(0, 0);
							activity.finish();
								}	
						break;
					case R.id.navigation:
						// The submenu reuses this same listener, so its driving and walking
						// choices go through this switch with the same index.
						cm = new IconContextMenu(context, R.menu.notelist_context_submenu);
						cm.getDialog().getListView().setSelector(R.drawable.list_selector_background);
						cm.setOnIconContextItemSelectedListener(this);
						cm.show();
						break;
					case R.id.driving_navigation:
						if (mapUtilities.isGoogleMapsInstalled())
						{
							// Coordinates are written in degrees as "lat,lon" into the navigation
							// URI.
							String url = "google.navigation:q=" + overlay.getPoint().getLatitudeE6() / 1E6 + ","
									+ overlay.getPoint().getLongitudeE6() / 1E6;

							Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(i);
							activity.overridePendingTransition(R.anim.enter_right_to_left,
									R.anim.exit_right_to_left);
						}
						else
							mapUtilities.onGoogleMapsNotInstalled();
						break;
					case R.id.walking_navigation:
						if (mapUtilities.isGoogleMapsInstalled())
						{
							// The added mode=w parameter asks for walking directions instead of
							// driving.
							String url = "google.navigation:q=" + overlay.getPoint().getLatitudeE6() / 1E6 + ","
									+ overlay.getPoint().getLongitudeE6() / 1E6 + "&mode=w";

							Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(i);
							activity.overridePendingTransition(R.anim.enter_right_to_left,
									R.anim.exit_right_to_left);
						}
						else
							mapUtilities.onGoogleMapsNotInstalled();
						break;
					}
				}
			};

			cm.setOnIconContextItemSelectedListener(iconContextItemSelectedListener);
			cm.show();
		}

		// Returns false even when a menu was shown, so the tap is not reported as handled.
		return false;
	}
	
	/**
	 * Location.distanceBetween writes metres into the array's first slot, and dividing by 1000
	 * gives km, e.g. 1500 m becomes 1.5.
	 */
	public static float distancePointToPoint(double currLatitude, double currLongitude, double noteLatitude,
			double noteLongitude)
	{
		float[] distanceArray = new float[1];
		Location.distanceBetween(currLatitude, currLongitude, noteLatitude, noteLongitude, distanceArray);
		return distanceArray[0] / 1000; // расстояние в км между точками текущего местоположения и точкой lat,lon
	}

}
